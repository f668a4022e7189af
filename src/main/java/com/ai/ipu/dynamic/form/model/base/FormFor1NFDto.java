package com.ai.ipu.dynamic.form.model.base;

/** A QueryFormDto of a single-table form, with its table. */
public class FormFor1NFDto extends QueryFormDto {
    private String tableName;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
