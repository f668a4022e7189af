/*
 * Holds a module id and a list of table names as plain strings. Both stay null until set, and the
 * bean makes no checks.
 */
package com.ai.ipu.dynamic.form.model.input;

import java.util.List;

public class TableRequestDto {
    private Long         moduleId;
    private List<String> tableNames;

    public Long getModuleId() {
        return moduleId;
    }

    public void setModuleId(Long moduleId) {
        this.moduleId = moduleId;
    }

    public List<String> getTableNames() {
        return tableNames;
    }

    public void setTableNames(List<String> tableNames) {
        this.tableNames = tableNames;
    }
}
