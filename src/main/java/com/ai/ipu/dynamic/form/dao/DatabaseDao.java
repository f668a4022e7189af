/*
 * Reads and inserts data source records through the "com.ai.ipu.dynamic.form.database" SQL
 * namespace. The full list and single lookups use "simpleSelect" and map rows to Database. The
 * paged list uses "select" and maps rows to DatabaseModule, which also carries app and module ids
 * and names. getTotalNumber runs "count" with the same three filters as the paged query, so the
 * two can be paired for paging.
 */
package com.ai.ipu.dynamic.form.dao;

import com.ai.ipu.basic.util.IpuUtility;
import com.ai.ipu.data.JMap;
import com.ai.ipu.data.impl.JsonMap;
import com.ai.ipu.dynamic.form.model.base.Database;
import com.ai.ipu.dynamic.form.model.base.DatabaseModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DatabaseDao extends IpuSqlMgmtBaseDao {
    public DatabaseDao(String connName) throws Exception {
        super(connName);
    }

    /**
     * 获取所有的数据源列表
     * @return 所有的数据源列表
     * @throws Exception
     */
    public List<Database> getAllDatabase() throws Exception {
        JMap params = new JsonMap();
        List<Map<String, Object>> results = dao.executeSelect("com.ai.ipu.dynamic.form.database", "simpleSelect", params);
        // An empty table gives null instead of an empty list.
        if (results.isEmpty()) {
            return null;
        }
        return transformDatabase(results);
    }

    public Database getDatabaseById(Long id) throws Exception {
        // 判断id是否为空
        if (id == null) {
            IpuUtility.errorCode("105", "database_id");
        }

        JMap params = new JsonMap();
        params.put("id", id);
        List<Map<String, Object>> results = dao.executeSelect("com.ai.ipu.dynamic.form.database", "simpleSelect", params);
        // Zero rows and several rows both report error 201 with the id and return null.
        if (results.size() != 1) {
            IpuUtility.errorCode("201", String.valueOf(id));
            return null;
        }
        return transformDatabase(results).get(0);
    }

    public long getTotalNumber(Long appId, Long moduleId, String name) throws Exception {
        JMap params = new JsonMap();
        params.put("appId", appId);
        params.put("moduleId", moduleId);
        params.put("name", name);
        List<Map<String, Object>> results = dao.executeSelect("com.ai.ipu.dynamic.form.database", "count", params);
        // Expects exactly one row from "count"; any other size reports error 301. The totalNumber
        // column is cast to long, so it must come back as a Long.
        if (results.size() != 1) {
            IpuUtility.errorCode("301");
        }
        return (long) results.get(0).get("totalNumber");
    }

    public List<DatabaseModule> getDatabaseByAppIdAndModuleIdAndNameWithPage(Long appId, Long moduleId, String name, int pageSize, int pageNumber) throws Exception {
        JMap params = new JsonMap();
        params.put("appId", appId);
        params.put("moduleId", moduleId);
        params.put("name", name);
        // pageNumber and pageSize are passed to executeSelect in that order, the reverse of this
        // method's parameters; an empty page gives an empty list.
        List<Map<String, Object>> results = dao.executeSelect("com.ai.ipu.dynamic.form.database", "select", params, pageNumber, pageSize);
        return transformDatabaseModule(results);
    }

    /**
     * 插入数据源
     * @param database 数据源
     * @throws Exception
     */
    public int insert(Database database) throws Exception {
        JMap params = new JsonMap();
        params.put("name", database.getName());
        params.put("url", database.getUrl());
        params.put("user", database.getUser());
        params.put("password", database.getPassword());
        params.put("remarks", database.getRemark());
        return dao.executeInsert("com.ai.ipu.dynamic.form.database", "insert", params);
    }

    private List<Database> transformDatabase(List<Map<String, Object>> results) {
        List<Database> list = new ArrayList<>();
        for (Map<String, Object> result : results) {
            Database d = new Database();
            d.setId((Long) result.get("database_id"));
            d.setName((String) result.get("database_name"));
            d.setUrl((String) result.get("url"));
            d.setUser((String) result.get("user"));
            d.setPassword((String) result.get("password"));
            d.setRemark((String) result.get("remarks"));
            list.add(d);
        }
        return list;
    }

    /**
     * Same mapping as transformDatabase, plus the app and module columns carried by the rows of
     * the "select" statement.
     */
    private List<DatabaseModule> transformDatabaseModule(List<Map<String, Object>> results) {
        List<DatabaseModule> list = new ArrayList<>();
        for (Map<String, Object> result : results) {
            DatabaseModule d = new DatabaseModule();
            d.setId((Long) result.get("database_id"));
            d.setName((String) result.get("database_name"));
            d.setUrl((String) result.get("url"));
            d.setUser((String) result.get("user"));
            d.setPassword((String) result.get("password"));
            d.setRemark((String) result.get("remarks"));
            d.setAppId((Long) result.get("app_id"));
            d.setAppName((String) result.get("app_name"));
            d.setModuleId((Long) result.get("module_id"));
            d.setModuleName((String) result.get("module_name"));
            list.add(d);
        }
        return list;
    }

}
