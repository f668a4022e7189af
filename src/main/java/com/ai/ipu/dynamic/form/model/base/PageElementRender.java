/*
 * A mutable bean for one element placed on a page, with its type, label, renderType, spanColums
 * and seq. It refers to its element definition and its view-model characteristic by id. It can
 * also hold them as nested objects: a PageElementDef, a list of ViewModelCharacteristic, and a
 * string-to-string map of render attributes.
 */
package com.ai.ipu.dynamic.form.model.base;

import java.util.List;
import java.util.Map;

public class PageElementRender {
    private Long                          id;
    /**
     * Boxed Long; null until set.
     */
    private Long                          pageId;
    private String                        type;
    private String                        label;
    private String                        renderType;
    /**
     * Boxed Integer here, while InputDto and OutputDto use a primitive int. Copying a null from
     * this field into either of them throws NullPointerException on unboxing.
     */
    private Integer                       spanColums;
    /**
     * elementId and viewModelCharacteristicId are plain ids. The nested pageElementDef and
     * viewModelCharacteristicUse are set separately and may be null even when the ids are filled.
     */
    private Long                          elementId;
    private Long                          viewModelCharacteristicId;
    /**
     * Boxed Integer, so it reads as null when unset and has the same unboxing risk as spanColums.
     */
    private Integer                       seq;
    private PageElementDef                pageElementDef;
    /**
     * A list, although viewModelCharacteristicId holds a single id. The getter returns the stored
     * list itself, so a caller's edits change this object.
     */
    private List<ViewModelCharacteristic> viewModelCharacteristicUse;
    /**
     * The getter returns the stored map itself, not a copy, and it stays null until set.
     */
    private Map<String, String>           pageElementRenderAttributes;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPageId() {
        return pageId;
    }

    public void setPageId(Long pageId) {
        this.pageId = pageId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getRenderType() {
        return renderType;
    }

    public void setRenderType(String renderType) {
        this.renderType = renderType;
    }

    public Integer getSpanColums() {
        return spanColums;
    }

    public void setSpanColums(Integer spanColums) {
        this.spanColums = spanColums;
    }

    public Long getElementId() {
        return elementId;
    }

    public void setElementId(Long elementId) {
        this.elementId = elementId;
    }

    public Long getViewModelCharacteristicId() {
        return viewModelCharacteristicId;
    }

    public void setViewModelCharacteristicId(Long viewModelCharacteristicId) {
        this.viewModelCharacteristicId = viewModelCharacteristicId;
    }

    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    public PageElementDef getPageElementDef() {
        return pageElementDef;
    }

    public void setPageElementDef(PageElementDef pageElementDef) {
        this.pageElementDef = pageElementDef;
    }

    public List<ViewModelCharacteristic> getViewModelCharacteristicUse() {
        return viewModelCharacteristicUse;
    }

    public void setViewModelCharacteristicUse(List<ViewModelCharacteristic> viewModelCharacteristicUse) {
        this.viewModelCharacteristicUse = viewModelCharacteristicUse;
    }

    public Map<String, String> getPageElementRenderAttributes() {
        return pageElementRenderAttributes;
    }

    public void setPageElementRenderAttributes(Map<String, String> pageElementRenderAttributes) {
        this.pageElementRenderAttributes = pageElementRenderAttributes;
    }
}
