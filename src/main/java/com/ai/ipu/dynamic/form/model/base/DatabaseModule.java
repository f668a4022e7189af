/*
 * Extends Database with the app and module linked to it, each given by id and name, so a single
 * object carries a database's connection fields next to its module and app.
 */
package com.ai.ipu.dynamic.form.model.base;

public class DatabaseModule extends Database {
    /**
     * Each id and its name are separate fields; setting one does not update the other.
     */
    private Long   appId;
    private String appName;
    private Long   moduleId;
    private String moduleName;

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

    public Long getModuleId() {
        return moduleId;
    }

    public void setModuleId(Long moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }
}
