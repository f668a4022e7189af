/*
 * Holds a paged search by name that can be narrowed by app id and by module id. It has the same
 * fields as DatabaseRequestDto but shares no type with it.
 */
package com.ai.ipu.dynamic.form.model.input;

public class SpecRequestDto {
    private int    pageSize;
    private int    pageNumber;
    private String name;
    /**
     * Both ids are boxed, so null marks a filter that was not given, while the int page fields
     * default to 0.
     */
    private Long   appId;
    private Long   moduleId;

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

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public Long getModuleId() {
        return moduleId;
    }

    public void setModuleId(Long moduleId) {
        this.moduleId = moduleId;
    }
}
