/*
 * A plain bean that links a view model, by its id, to one data source given as a type string and
 * an expression. It has no logic, and both Long ids stay null until set. The single-table form
 * tests read this expression back as the table name, such as t_order.
 */
package com.ai.ipu.dynamic.form.model.base;

public class ViewModelDataSource {
    private Long   viewModelDataSourceId;
    private Long   viewModelId;
    private String dataSourceType;
    private String expression;

    public Long getViewModelDataSourceId() {
        return viewModelDataSourceId;
    }

    public void setViewModelDataSourceId(Long viewModelDataSourceId) {
        this.viewModelDataSourceId = viewModelDataSourceId;
    }

    public Long getViewModelId() {
        return viewModelId;
    }

    public void setViewModelId(Long viewModelId) {
        this.viewModelId = viewModelId;
    }

    public String getDataSourceType() {
        return dataSourceType;
    }

    public void setDataSourceType(String dataSourceType) {
        this.dataSourceType = dataSourceType;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }
}
