/*
 * A mutable bean for one characteristic of a spec; Spec holds a list of these. Besides code and
 * name it carries a value type, a type and an optional SQL string. It also carries a table index,
 * table name, column name, operator and value, which is the same filter shape that
 * ColumnRelationship holds.
 */
package com.ai.ipu.dynamic.form.model.base;

public class Characteristic {
    private Long    id;
    private String  code;
    /**
     * Named like Spec.specId. The bean itself does not check that the value matches the Spec whose
     * list holds it.
     */
    private Long    specId;
    private String  name;
    private String  valueType;
    private String  type;
    private String  sql;
    /**
     * Boxed Integer, so an unset index reads as null rather than 0, and unboxing it without a
     * check throws NullPointerException.
     */
    private Integer tableIndex;
    private String  tableName;
    private String  columnName;
    /**
     * Kept as a plain string next to value; nothing here checks it against a fixed set of
     * operators.
     */
    private String  operator;
    private String  value;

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

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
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
