/*
 * A mutable bean for a form's name, code, URL and two java.util.Date stamps, createDate and
 * doneDate. FormFor1NFDto extends it with a table name.
 */
package com.ai.ipu.dynamic.form.model.base;

import java.util.Date;

public class QueryFormDto {
    private String name;
    private String code;
    private String url;
    /**
     * java.util.Date is mutable, and the accessors store and return the same object, so a caller
     * who changes it alters this object as well.
     */
    private Date   createDate;
    private Date   doneDate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getDoneDate() {
        return doneDate;
    }

    public void setDoneDate(Date doneDate) {
        this.doneDate = doneDate;
    }
}
