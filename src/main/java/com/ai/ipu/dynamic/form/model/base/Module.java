/*
 * A mutable bean for a module that belongs to an app and is linked to a database. It holds each of
 * these as both an id and a name, plus a remark.
 */
package com.ai.ipu.dynamic.form.model.base;

public class Module {
    /**
     * Boxed Long; null until set.
     */
    private Long   id;
    private String name;
    /**
     * appName and databaseName sit beside appId and databaseId, and nothing here keeps each name
     * in step with its id.
     */
    private Long   appId;
    private String appName;
    private Long   databaseId;
    private String databaseName;
    private String remark;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Long getDatabaseId() {
        return databaseId;
    }

    public void setDatabaseId(Long databaseId) {
        this.databaseId = databaseId;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
