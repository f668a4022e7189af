/*
 * A mutable bean for one output column of a form. It has the same ids, name, column, seq and
 * spanColums as InputDto, plus an align string, an ellipsis flag and a detailUrl.
 */
package com.ai.ipu.dynamic.form.model.base;

public class OutputDto {
    /**
     * Boxed ids that stay null until set.
     */
    private Long    renderId;
    private Long    viewModelChaId;
    private Long    elementId;
    private Long    specId;
    private String  name;
    // 字段对应的列：查询表单为SQL结果列名，单表表单为表的列名
    private String  column;
    /**
     * Primitive int, so an unset seq reads as 0.
     */
    private int     seq;
    private int     spanColums;
    /**
     * A free-form string; no set of values is checked.
     */
    private String  align;
    /**
     * Primitive, so it defaults to false. Its getter is getEllipsis rather than isEllipsis, which
     * JavaBean introspection still accepts for a boolean.
     */
    private boolean ellipsis;
    /**
     * Stored as given; nothing here builds or checks the link.
     */
    private String  detailUrl;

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

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public boolean getEllipsis() {
        return ellipsis;
    }

    public void setEllipsis(boolean ellipsis) {
        this.ellipsis = ellipsis;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }
}
