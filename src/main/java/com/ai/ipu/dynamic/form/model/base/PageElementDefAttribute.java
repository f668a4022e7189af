/*
 * A mutable bean for one attribute of a page element definition, holding id, code, name and a
 * defualtValue string.
 */
package com.ai.ipu.dynamic.form.model.base;

public class PageElementDefAttribute {
    private Long   id;
    private String code;
    private String name;
    /**
     * The property name is defualtValue exactly as written, for any mapper or JSON binding that
     * works by name.
     */
    private String defualtValue;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDefualtValue() {
        return defualtValue;
    }

    public void setDefualtValue(String defualtValue) {
        this.defualtValue = defualtValue;
    }
}
