/*
 * A mutable bean that links a characteristic spec, located by its table and column, to a related
 * spec on its own table and column, with a relation type string. Spec keeps a list of these in
 * chaSpecRels.
 */
package com.ai.ipu.dynamic.form.model.base;

public class ChaSpecRel {
    /**
     * Together with tableName and columnName this identifies the source side; the three rel fields
     * below repeat the same shape for the related side.
     */
    private Long   chaSpecId;
    private String tableName;
    private String columnName;
    private Long   relChaSpecId;
    private String relTableName;
    private String relColumnName;
    /**
     * A free-form string; nothing in this bean limits its values.
     */
    private String relType;

    public Long getChaSpecId() {
        return chaSpecId;
    }

    public void setChaSpecId(Long chaSpecId) {
        this.chaSpecId = chaSpecId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public Long getRelChaSpecId() {
        return relChaSpecId;
    }

    public void setRelChaSpecId(Long relChaSpecId) {
        this.relChaSpecId = relChaSpecId;
    }

    public String getRelTableName() {
        return relTableName;
    }

    public void setRelTableName(String relTableName) {
        this.relTableName = relTableName;
    }

    public String getRelColumnName() {
        return relColumnName;
    }

    public void setRelColumnName(String relColumnName) {
        this.relColumnName = relColumnName;
    }

    public String getRelType() {
        return relType;
    }

    public void setRelType(String relType) {
        this.relType = relType;
    }
}
