/*
 * Holds a paged search by name and code, with page size and number. Its fields match
 * FormFor1NFRequestDto one for one, but the two types are unrelated, so neither can stand in for
 * the other.
 */
package com.ai.ipu.dynamic.form.model.input;

public class QueryFormRequestDto {
    private int    pageSize;
    private int    pageNumber;
    private String name;
    private String code;

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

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
}
