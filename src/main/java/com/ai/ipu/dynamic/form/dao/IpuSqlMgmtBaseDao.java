/*
 * Base for the SQL-file DAOs; the constructor registers the runtime subclass with
 * SqlRepositoryWithFileFinder before creating the dao that subclasses share for the named
 * connection.
 */
package com.ai.ipu.dynamic.form.dao;

import com.ai.ipu.sql.mgmt.ISqlMgmtDao;
import com.ai.ipu.sql.mgmt.SqlMgmtDaoFactory;
import com.ai.ipu.sql.mgmt.repo.SqlRepositoryWithFileFinder;

public abstract class IpuSqlMgmtBaseDao {
    protected final ISqlMgmtDao dao;

    public IpuSqlMgmtBaseDao(String connName) throws Exception {
        SqlRepositoryWithFileFinder.addPoint(this.getClass());
        this.dao = SqlMgmtDaoFactory.createFileSqlMgmtDao(connName);
    }
}
