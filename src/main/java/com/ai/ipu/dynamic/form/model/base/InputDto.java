/*
 * A mutable bean for one input field of a form. It links a render id, a view-model characteristic
 * id, an element id and a spec id to a name, a column, a seq and a spanColums count, with optional
 * popup and callback strings.
 */
package com.ai.ipu.dynamic.form.model.base;

public class InputDto {
    /**
     * All four ids are boxed Longs that stay null until set, unlike seq and spanColums.
     */
    private Long   renderId;
    private Long   viewModelChaId;
    private Long   elementId;
    private Long   specId;
    private String name;
    // 字段对应的列：查询表单为SQL中#{name}的name，单表表单为表的列名
    private String column;
    /**
     * Primitive int, so an unset seq reads as 0 and sorts ahead of any positive seq.
     */
    private int    seq;
    /**
     * Primitive, so it defaults to 0. The property name is spanColums exactly as written, for any
     * binding by name.
     */
    private int    spanColums;
    /**
     * Both popup and callback are kept as raw strings; nothing here parses or checks them.
     */
    private String popup;
    private String callback;

    public Long getRenderId() {
        return renderId;
    }

    public void setRenderId(Long renderId) {
        this.renderId = renderId;
    }

    public Long getViewModelChaId() {
        return viewModelChaId;
    }

    public void setViewModelChaId(Long viewModelChaId) {
        this.viewModelChaId = viewModelChaId;
    }

    public Long getElementId() {
        return elementId;
    }

    public void setElementId(Long elementId) {
        this.elementId = elementId;
    }

    public Long getSpecId() {
        return specId;
    }

    public void setSpecId(Long specId) {
        this.specId = specId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getSpanColums() {
        return spanColums;
    }

    public void setSpanColums(int spanColums) {
        this.spanColums = spanColums;
    }

    public String getPopup() {
        return popup;
    }

    public void setPopup(String popup) {
        this.popup = popup;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }
}
