/*
 * A mutable bean for a view model with id, code, header, name, a parent id and spanColums; Page
 * holds one.
 */
package com.ai.ipu.dynamic.form.model.base;

public class ViewModel {
    private Long    id;
    private String  code;
    private String  header;
    private String  name;
    /**
     * Boxed, so a view model without a parent reads as null, while a filled value lets view models
     * nest by id.
     */
    private Long    parentId;
    /**
     * Boxed Integer; null until set.
     */
    private Integer spanColums;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public Integer getSpanColums() {
        return spanColums;
    }

    public void setSpanColums(Integer spanColums) {
        this.spanColums = spanColums;
    }
}
