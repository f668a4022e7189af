/*
 * Carries the data for creating a page as a plain mutable bean: names and codes for the page and
 * its view model, the owning module, a header, a total column span, an SQL statement, a table
 * name, and lists of input and output parameter DTOs. It has no logic of its own. Every getter
 * returns the stored reference as is, and every setter replaces it.
 */
package com.ai.ipu.dynamic.form.model.input;

import com.ai.ipu.dynamic.form.model.base.InputDto;
import com.ai.ipu.dynamic.form.model.base.OutputDto;

import java.util.List;

/**
 * Nothing here is validated, so any field may still be null, or 0 for the column span, when the
 * object reaches a service.
 */
public class CreatePageRequestDto {
    // 页面名称
    private String        pageName;
    // 页面编码
    private String        pageCode;
    //模块
    private Long          moduleId;
    //页头
    private String        header;
    // 视图模型名称
    private String        viewModeName;

    // 视图模型编码
    private String        viewModelCode;

    // 页面元素总跨列数
    private int           viewSpanColumns;
    //sql语句
    private String        sql;

    //表名
    private String        tableName;

    //输入入参
    private List<InputDto> input;

    // 输出出参
    private List<OutputDto> output;

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageCode() {
        return pageCode;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    /**
     * Returns null rather than zero when no module was set, because the field is a boxed Long.
     */
    public Long getModuleId() {
        return moduleId;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setModuleId(Long moduleId) {
        this.moduleId = moduleId;
    }

    public String getViewModeName() {
        return viewModeName;
    }

    public void setViewModeName(String viewModeName) {
        this.viewModeName = viewModeName;
    }

    public String getViewModelCode() {
        return viewModelCode;
    }

    public void setViewModelCode(String viewModelCode) {
        this.viewModelCode = viewModelCode;
    }

    /**
     * Returns 0 when never set, because the field is a primitive int and has no null state.
     */
    public int getViewSpanColumns() {
        return viewSpanColumns;
    }

    public void setViewSpanColumns(int viewSpanColumns) {
        this.viewSpanColumns = viewSpanColumns;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * Returns the same list the caller set, not a copy, so later changes to that list show through
     * here. It stays null until setInput is called.
     */
    public List<InputDto> getInput() {
        return input;
    }

    public void setInput(List<InputDto> input) {
        this.input = input;
    }

    /**
     * Like getInput, this returns the stored list reference, which is null until setOutput is
     * called.
     */
    public List<OutputDto> getOutput() {
        return output;
    }

    public void setOutput(List<OutputDto> output) {
        this.output = output;
    }
}
