/*
 * Holds a paged search by name: page size, page number and a name. No defaults are set, so unset
 * pages stay 0 and the name stays null.
 */
package com.ai.ipu.dynamic.form.model.input;

public class AppRequestDto {
    private int    pageSize;
    private int    pageNumber;
    private String name;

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
}
