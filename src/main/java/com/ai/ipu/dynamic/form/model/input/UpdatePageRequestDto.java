/*
 * Holds an edit of an existing page, found by its code: a new page name and two lists, one of
 * search inputs and one of result outputs.
 */
package com.ai.ipu.dynamic.form.model.input;

import com.ai.ipu.dynamic.form.model.base.InputDto;
import com.ai.ipu.dynamic.form.model.base.OutputDto;

import java.util.List;

public class UpdatePageRequestDto {
    private String          pageCode;
    private String          pageName;
    /**
     * In the updatePage test, each entry carries the renderId and characteristic id read first
     * from getSelectParam or getResultRows. This points the edit at a render the page already has.
     */
    private List<InputDto>  input;
    private List<OutputDto> output;

    public String getPageCode() {
        return pageCode;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public List<InputDto> getInput() {
        return input;
    }

    public void setInput(List<InputDto> input) {
        this.input = input;
    }

    public List<OutputDto> getOutput() {
        return output;
    }

    public void setOutput(List<OutputDto> output) {
        this.output = output;
    }
}
