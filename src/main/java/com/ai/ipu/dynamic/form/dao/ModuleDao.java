/*
 * Reads and inserts module records through the "com.ai.ipu.dynamic.form.module" SQL namespace, and
 * every read goes through the same "select" statement and transform. The filters placed in the map
 * (app id, id, name) decide which rows come back. getTotalNumber runs "count" with the app id and
 * name used by the paged query.
 */
package com.ai.ipu.dynamic.form.dao;

import com.ai.ipu.basic.util.IpuUtility;
import com.ai.ipu.data.JMap;
import com.ai.ipu.data.impl.JsonMap;
import com.ai.ipu.dynamic.form.model.base.Module;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ModuleDao extends IpuSqlMgmtBaseDao {
    public ModuleDao(String connName) throws Exception {
        super(connName);
    }

    public List<Module> getAllModule() throws Exception {
        JMap params = new JsonMap();
        List<Map<String, Object>> results = dao.executeSelect("com.ai.ipu.dynamic.form.module", "select", params);
        // Returns null on an empty result, unlike getModuleByAppId and the paged query, which
        // return an empty list.
        if (results.isEmpty()) {
            return null;
        }
        return transform(results);
    }

    public List<Module> getModuleByAppId(Long appId) throws Exception {
        JMap params = new JsonMap();
        params.put("appId", appId);
        List<Map<String, Object>> results = dao.executeSelect("com.ai.ipu.dynamic.form.module", "select", params);
        return transform(results);
    }

    public Module getModuleById(Long id) throws Exception {
        // 判断id是否为空
        if (id == null) {
            IpuUtility.errorCode("105", "module_id");
        }

        JMap params = new JsonMap();
        params.put("id", id);
        List<Map<String, Object>> results = dao.executeSelect("com.ai.ipu.dynamic.form.module", "select", params);
        // Any result other than exactly one row reports error 201 with the id.
        if (results.size() != 1) {
            IpuUtility.errorCode("201", String.valueOf(id));
        }
        return transform(results).get(0);
    }

    public List<Module> getModuleByAppIdAndNameWithPage(Long appId, String name, int pageSize, int pageNumber) throws Exception {
        JMap params = new JsonMap();
        params.put("appId", appId);
        params.put("name", name);
        // pageNumber is passed before pageSize, as in the other paged queries.
        List<Map<String, Object>> results = dao.executeSelect("com.ai.ipu.dynamic.form.module", "select", params, pageNumber,  pageSize);
        return transform(results);
    }

    public long getTotalNumber(Long appId, String name) throws Exception {
        JMap params = new JsonMap();
        params.put("appId", appId);
        params.put("name", name);
        List<Map<String, Object>> results = dao.executeSelect("com.ai.ipu.dynamic.form.module", "count", params);
        // Requires exactly one count row; otherwise error 301 is reported, and totalNumber must
        // come back as a Long for the cast.
        if (results.size() != 1) {
            IpuUtility.errorCode("301");
        }
        return (long) results.get(0).get("totalNumber");
    }

    /**
     * Returns executeInsert's int result; the remark is stored under "remarks".
     */
    public int insert(Module module) throws Exception {
        JMap params = new JsonMap();
        params.put("name", module.getName());
        params.put("appId", module.getAppId());
        params.put("databaseId", module.getDatabaseId());
        params.put("remarks", module.getRemark());
        return dao.executeInsert("com.ai.ipu.dynamic.form.module", "insert", params);
    }

    /**
     * Each row carries the app and database names next to their ids, taken from the columns of the
     * select statement.
     */
    private List<Module> transform(List<Map<String, Object>> results) {
        List<Module> list = new ArrayList<>();
        for (Map<String, Object> result : results) {
            Module m = new Module();
            m.setId((Long) result.get("module_id"));
            m.setName((String) result.get("module_name"));
            m.setAppId((Long) result.get("app_id"));
            m.setAppName((String) result.get("app_name"));
            m.setDatabaseId((Long) result.get("database_id"));
            m.setDatabaseName((String) result.get("database_name"));
            m.setRemark((String) result.get("remarks"));
            list.add(m);
        }
        return list;
    }
}
