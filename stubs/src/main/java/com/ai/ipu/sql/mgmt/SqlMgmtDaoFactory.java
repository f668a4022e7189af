/* Stand-in for the framework this service was built on: written from this project's callers. */
package com.ai.ipu.sql.mgmt;

import com.ai.ipu.data.JMap;
import com.ai.ipu.database.dao.impl.SqlDao;
import com.ai.ipu.sql.mgmt.repo.SqlRepositoryWithFileFinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SqlMgmtDaoFactory {
    private static final Pattern PARAM = Pattern.compile("#\\{\\s*(\\w+)\\s*\\}");

    public static ISqlMgmtDao createFileSqlMgmtDao(String connName) {
        SqlDao sqlDao = new SqlDao(connName);
        return new ISqlMgmtDao() {
            public List<Map<String, Object>> executeSelect(String namespace, String name, JMap params) throws Exception {
                List<Object> values = new ArrayList<>();
                return sqlDao.select(bind(namespace, name, params, values), values);
            }

            public List<Map<String, Object>> executeSelect(String namespace, String name, JMap params, int pageNumber, int pageSize)
                    throws Exception {
                List<Object> values = new ArrayList<>();
                return sqlDao.select(SqlDao.page(bind(namespace, name, params, values), pageNumber, pageSize), values);
            }

            public int executeInsert(String namespace, String name, JMap params) throws Exception {
                List<Object> values = new ArrayList<>();
                return sqlDao.update(bind(namespace, name, params, values), values, params);
            }

            public int executeUpdate(String namespace, String name, JMap params) throws Exception {
                List<Object> values = new ArrayList<>();
                return sqlDao.update(bind(namespace, name, params, values), values, null);
            }

            public int executeDelete(String namespace, String name, JMap params) throws Exception {
                return executeUpdate(namespace, name, params);
            }
        };
    }

    /** Replaces each #{key} of the statement by ? and collects its value; a missing key binds NULL. */
    private static String bind(String namespace, String name, JMap params, List<Object> values) throws Exception {
        Matcher m = PARAM.matcher(SqlRepositoryWithFileFinder.getSql(namespace, name));
        StringBuffer sql = new StringBuffer();
        while (m.find()) {
            values.add(params.get(m.group(1)));
            m.appendReplacement(sql, "?");
        }
        m.appendTail(sql);
        return sql.toString();
    }
}
