/*
 * A mutable bean for a spec: its id, code and name, the app and module it belongs to, remarks and
 * an SQL string. It also holds two nested lists, its Characteristic entries and its ChaSpecRel
 * links.
 */
package com.ai.ipu.dynamic.form.model.base;

import java.util.List;

public class Spec {
    /**
     * Characteristic and CharacteristicValue each carry their own specId field; nothing in this
     * class ties the entries of its lists to this id.
     */
    private Long                 specId;
    private String               specCode;
    private String               specName;
    private String               appName;
    /**
     * Numeric, while appName and moduleName are text copies that this class does not keep in step
     * with it.
     */
    private Long                 moduleId;
    private String               moduleName;
    private String               remarks;
    /**
     * Held as a plain string; nothing here parses or runs it. Characteristic has its own sql field
     * as well.
     */
    private String               sql;
    /**
     * Both lists are stored and returned by reference and stay null until set, so callers must
     * check for null before iterating.
     */
    private List<Characteristic> characteristics;
    private List<ChaSpecRel>     chaSpecRels;

    public Long getSpecId() {
        return specId;
    }

    public void setSpecId(Long specId) {
        this.specId = specId;
    }

    public String getSpecCode() {
        return specCode;
    }

    public void setSpecCode(String specCode) {
        this.specCode = specCode;
    }

    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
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

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public List<Characteristic> getCharacteristics() {
        return characteristics;
    }

    public void setCharacteristics(List<Characteristic> characteristics) {
        this.characteristics = characteristics;
    }

    public List<ChaSpecRel> getChaSpecRels() {
        return chaSpecRels;
    }

    public void setChaSpecRels(List<ChaSpecRel> chaSpecRels) {
        this.chaSpecRels = chaSpecRels;
    }
}
