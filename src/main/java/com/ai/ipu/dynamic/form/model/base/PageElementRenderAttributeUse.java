/*
 * A mutable bean that gives one attribute a value for a rendered element. It holds the attribute's
 * id, the value string and, optionally, the full PageElementDefAttribute.
 */
package com.ai.ipu.dynamic.form.model.base;

public class PageElementRenderAttributeUse {
    private Long                    id;
    /**
     * Kept beside the nested pageElementDefAttribute. Setting one leaves the other untouched, so
     * the two can disagree.
     */
    private Long                    pageElementDefAttributeId;
    private String                  value;
    /**
     * Null unless a caller sets it; the id above can be filled without it.
     */
    private PageElementDefAttribute pageElementDefAttribute;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPageElementDefAttributeId() {
        return pageElementDefAttributeId;
    }

    public void setPageElementDefAttributeId(Long pageElementDefAttributeId) {
        this.pageElementDefAttributeId = pageElementDefAttributeId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public PageElementDefAttribute getPageElementDefAttribute() {
        return pageElementDefAttribute;
    }

    public void setPageElementDefAttribute(PageElementDefAttribute pageElementDefAttribute) {
        this.pageElementDefAttribute = pageElementDefAttribute;
    }
}
