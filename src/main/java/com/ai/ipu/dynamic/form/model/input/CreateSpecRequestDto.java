/*
 * Gathers what is needed to create a spec within a module: its code, name and SQL text, a list of
 * link relationships, and a list of column relationships held in the field cha. Both lists are
 * stored as given and stay null until set.
 */
package com.ai.ipu.dynamic.form.model.input;

import com.ai.ipu.dynamic.form.model.base.ColumnRelationship;
import com.ai.ipu.dynamic.form.model.base.LinkRelationship;

import java.util.List;

public class CreateSpecRequestDto {
    private Long                     moduleId;
    private String                   code;
    private String                   name;
    private String                   sql;
    private List<LinkRelationship>   linkRelationship;
    /**
     * The accessors are getCha and setCha, so bean-based binding such as Jackson reads and writes
     * this list under the property name cha, not under a name taken from its element type.
     */
    private List<ColumnRelationship> cha;

    public Long getModuleId() {
        return moduleId;
    }

    public void setModuleId(Long moduleId) {
        this.moduleId = moduleId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public List<LinkRelationship> getLinkRelationship() {
        return linkRelationship;
    }

    public void setLinkRelationship(List<LinkRelationship> linkRelationship) {
        this.linkRelationship = linkRelationship;
    }

    public List<ColumnRelationship> getCha() {
        return cha;
    }

    public void setCha(List<ColumnRelationship> cha) {
        this.cha = cha;
    }
}
