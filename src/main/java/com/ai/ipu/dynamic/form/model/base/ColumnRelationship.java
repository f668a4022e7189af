/*
 * A mutable bean that ties a characteristic spec name to a table, given by both index and name,
 * and to a column, together with an operator and a value.
 */
package com.ai.ipu.dynamic.form.model.base;

public class ColumnRelationship {
    private Long    id;
    /**
     * Kept separately from tableName; the bean does not check that the index and the name agree.
     */
    private Integer tableIndex;
    private String  tableName;
    private String  columnName;
    /**
     * Holds the spec as text, not as an id, unlike the chaSpecId fields of ChaSpecRel and
     * ViewModelCharacteristic.
     */
    private String  chaSpecName;
    /**
     * Stored as a plain string next to value; no set of operators is enforced here.
     */
    private String  operator;
    private String  value;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getTableIndex() {
        return tableIndex;
    }

    public void setTableIndex(Integer tableIndex) {
        this.tableIndex = tableIndex;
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

    public String getChaSpecName() {
        return chaSpecName;
    }

    public void setChaSpecName(String chaSpecName) {
        this.chaSpecName = chaSpecName;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
