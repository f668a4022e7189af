/*
 * A mutable bean for an app record with id, name, status and remark, read and written only through
 * its accessors; no field is validated or defaulted.
 */
package com.ai.ipu.dynamic.form.model.base;

public class App {
    /**
     * Boxed Long, so it reads as null until set.
     */
    private Long   id;
    private String name;
    private String status;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
