/*
 * A mutable name, type and value triple. The value is typed as Object, so it can hold any kind of
 * value, and the type string is not checked against it.
 */
package com.ai.ipu.dynamic.form.model.base;

public class ParamDto {
    private String name;
    private String type;
    private Object value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
