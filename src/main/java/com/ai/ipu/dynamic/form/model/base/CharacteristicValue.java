/*
 * A mutable bean for one value of a characteristic, with a parent id that lets values form a tree.
 * TreeNode copies id, parentId, value and displayValue from it, and ViewModelCharacteristic keeps
 * a list of these.
 */
package com.ai.ipu.dynamic.form.model.base;

public class CharacteristicValue {
    private Long    id;
    /**
     * Boxed, so a value with no parent reads as null, and TreeNode passes that null on as it is.
     */
    private Long    parentId;
    private Long    specId;
    private String  code;
    private String  value;
    private String  displayValue;
    /**
     * Boxed Integer that stays null when unset, so any ordering by seq needs a null check.
     */
    private Integer seq;
    /**
     * Primitive, so it defaults to false. Its accessors are getIsDefault and setIsDefault, which
     * JavaBean introspection exposes as a property named isDefault.
     */
    private boolean isDefault;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public Long getSpecId() {
        return specId;
    }

    public void setSpecId(Long specId) {
        this.specId = specId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }

    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    public boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
