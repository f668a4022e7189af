/*
 * A mutable bean with the connection fields of one registered database: id, name, URL, user and
 * password, plus a remark. DatabaseModule extends it.
 */
package com.ai.ipu.dynamic.form.model.base;

public class Database {
    /**
     * Boxed Long; null until set.
     */
    private Long   id;
    private String name;
    /**
     * Stored as given; nothing here checks its format.
     */
    private String url;
    private String user;
    private String password;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
