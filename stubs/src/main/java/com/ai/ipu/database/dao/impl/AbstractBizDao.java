/* Stand-in for the framework this service was built on: written from this project's callers. */
package com.ai.ipu.database.dao.impl;

import java.io.IOException;

public abstract class AbstractBizDao {
    protected final SqlDao dao;

    public AbstractBizDao(String connName) throws IOException {
        this.dao = new SqlDao(connName);
    }
}
