/*
 * A mutable bean that binds one characteristic spec to a view model, with a mapping type, object
 * and field, min and max cardinality, a seq and a parent id. It carries the values twice, as a
 * list of CharacteristicValue and as a separate string field, and the class does not convert
 * between the two. PageElementRender keeps a list of these.
 */
package com.ai.ipu.dynamic.form.model.base;

import java.util.List;

public class ViewModelCharacteristic {
    private Long                      id;
    /**
     * viewModelId and chaSpecId are ids only, and chaSpecName is a text copy that this class does
     * not keep in step with chaSpecId.
     */
    private Long                      viewModelId;
    private Long                      chaSpecId;
    private String                    chaSpecName;
    /**
     * All three mapping fields are free strings; nothing here checks them.
     */
    private String                    mappingType;
    private String                    mappingObject;
    private String                    mappingField;
    /**
     * Boxed Long, so either bound may be null, and nothing here checks that min does not exceed
     * max.
     */
    private Long                      maxCardinality;
    private Long                      minCardinality;
    private Integer                   seq;
    /**
     * Separate from ViewModel's own parentId; null until set.
     */
    private Long                      parentId;
    /**
     * Stored and returned by reference; null until set.
     */
    private List<CharacteristicValue> viewModelCharacteristicValues;
    /**
     * Set independently of the list above. Setting one leaves the other as it was, so the two can
     * differ.
     */
    private String                    viewModelCharacteristicValuesJson;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getViewModelId() {
        return viewModelId;
    }

    public void setViewModelId(Long viewModelId) {
        this.viewModelId = viewModelId;
    }

    public Long getChaSpecId() {
        return chaSpecId;
    }

    public void setChaSpecId(Long chaSpecId) {
        this.chaSpecId = chaSpecId;
    }

    public String getChaSpecName() {
        return chaSpecName;
    }

    public void setChaSpecName(String chaSpecName) {
        this.chaSpecName = chaSpecName;
    }

    public String getMappingType() {
        return mappingType;
    }

    public void setMappingType(String mappingType) {
        this.mappingType = mappingType;
    }

    public String getMappingObject() {
        return mappingObject;
    }

    public void setMappingObject(String mappingObject) {
        this.mappingObject = mappingObject;
    }

    public String getMappingField() {
        return mappingField;
    }

    public void setMappingField(String mappingField) {
        this.mappingField = mappingField;
    }

    public Long getMaxCardinality() {
        return maxCardinality;
    }

    public void setMaxCardinality(Long maxCardinality) {
        this.maxCardinality = maxCardinality;
    }

    public Long getMinCardinality() {
        return minCardinality;
    }

    public void setMinCardinality(Long minCardinality) {
        this.minCardinality = minCardinality;
    }

    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public List<CharacteristicValue> getViewModelCharacteristicValues() {
        return viewModelCharacteristicValues;
    }

    public void setViewModelCharacteristicValues(List<CharacteristicValue> viewModelCharacteristicValues) {
        this.viewModelCharacteristicValues = viewModelCharacteristicValues;
    }

    public String getViewModelCharacteristicValuesJson() {
        return viewModelCharacteristicValuesJson;
    }

    public void setViewModelCharacteristicValuesJson(String viewModelCharacteristicValuesJson) {
        this.viewModelCharacteristicValuesJson = viewModelCharacteristicValuesJson;
    }
}
