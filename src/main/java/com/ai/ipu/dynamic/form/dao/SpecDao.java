/*
 * Manages spec records, which tie a code, name, type and SQL text to a module, in the
 * "com.ai.ipu.dynamic.form.spec" namespace. It supports insert, delete by id, a paged search by
 * application, module and name with a matching count, a search by module and spec type, and a
 * single lookup by id. Every result runs through the public transform method, which other code can
 * also use on rows of the same shape. The "select" statement serves three different parameter
 * sets, so it has to filter only on the parameters that are present.
 */
package com.ai.ipu.dynamic.form.dao;

import com.ai.ipu.basic.util.IpuUtility;
import com.ai.ipu.data.JMap;
import com.ai.ipu.data.impl.JsonMap;
import com.ai.ipu.dynamic.form.model.base.Spec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SpecDao extends IpuSqlMgmtBaseDao {

    public SpecDao(String connName) throws Exception {
        super(connName);
    }

    /**
     * Inserts a spec without checking its arguments and returns the key that the insert statement
     * leaves in params under "id"; if none is left, unboxing to long throws a
     * NullPointerException.
     */
    public long insert(Long moduleId, String code, String name, String specType, String sql) throws Exception {

        JMap params = new JsonMap();
        params.put("code", code);
        params.put("moduleId", moduleId);
        params.put("name", name);
        params.put("specType", specType);
        params.put("sql", sql);

        dao.executeInsert("com.ai.ipu.dynamic.form.spec", "insert", params);

        return (Long) params.get("id");
    }

    /**
     * The spec id arrives as a String and only null is checked, so an empty string still reaches
     * the delete statement; the return value is the deleted-row count.
     */
    public int delete(String specId) throws Exception {

        if (specId == null) {
            IpuUtility.errorCode("105", new String[]{"spec_id"});
        }

        JMap params = new JsonMap();
        params.put("specId", specId);

        return dao.executeDelete("com.ai.ipu.dynamic.form.spec", "delete", params);
    }

    /**
     * Counts specs for the paged search; appId, moduleId and name may each be null and are passed
     * through unchanged.
     */
    public long getTotalNumber(Long appId, Long moduleId, String name) throws Exception {

        JMap params = new JsonMap();
        params.put("appId", appId);
        params.put("moduleId", moduleId);
        params.put("name", name);

        List<Map<String, Object>> results =
                dao.executeSelect("com.ai.ipu.dynamic.form.spec", "count", params);
        if (results.size() != 1) {
            IpuUtility.errorCode("301");
        }
        return (Long) results.get(0).get("totalNumber");
    }

    /**
     * As in the count, the filters may be null; pageNumber goes to executeSelect before pageSize,
     * the reverse of this method's parameter order.
     */
    public List<Spec> getSpecByAppAndModuleAndNameWithPage(Long appId, Long moduleId, String name, int pageSize,
                                                           int pageNumber) throws Exception {
        JMap params = new JsonMap();
        params.put("appId", appId);
        params.put("moduleId", moduleId);
        params.put("name", name);

        List<Map<String, Object>> results =
                dao.executeSelect("com.ai.ipu.dynamic.form.spec", "select", params, pageNumber, pageSize);
        return transform(results);
    }

    /**
     * Lists every spec of one type in a module; both filters are required and no match gives an
     * empty list.
     */
    public List<Spec> getSpecByModuleIdAndSpecType(Long moduleId, String specType) throws Exception {
        if (moduleId == null) {
            IpuUtility.errorCode("105", new String[]{"module_id"});
        }

        if (specType == null || "".equals(specType)) {
            IpuUtility.errorCode("105", new String[]{"spec_type"});
        }

        JMap params = new JsonMap();
        params.put("moduleId", moduleId);
        params.put("specType", specType);

        List<Map<String, Object>> results =
                dao.executeSelect("com.ai.ipu.dynamic.form.spec", "select", params);
        return transform(results);
    }

    /**
     * Looks up one spec by id through the shared "select" statement; a missing id is reported with
     * error "101".
     */
    public Spec getSpecById(Long id) throws Exception {

        if (id == null) {
            IpuUtility.errorCode("101", new String[]{"spec_id"});
        }

        JMap params = new JsonMap();
        params.put("specId", id);

        List<Map<String, Object>> results =
                dao.executeSelect("com.ai.ipu.dynamic.form.spec", "select", params);

        // More than one row for an id is reported as error "201" with the id text; no row returns
        // null.
        if (results.size() > 1) {
            IpuUtility.errorCode("201", new String[]{String.valueOf(id)});
            return null;
        } else if (results.isEmpty()) {
            return null;
        }
        return transform(results).get(0);
    }

    /**
     * The init_sql column becomes the spec's sql, and module_name and app_name are copied as text
     * for display.
     */
    public List<Spec> transform(List<Map<String, Object>> results) {
        List<Spec> list = new ArrayList<Spec>();
        for (Map<String, Object> result : results) {
            Spec spec = new Spec();
            spec.setSpecId((Long) result.get("spec_id"));
            spec.setSpecCode((String) result.get("spec_code"));
            spec.setSpecName((String) result.get("spec_name"));
            spec.setAppName((String) result.get("app_name"));
            spec.setModuleId((Long) result.get("module_id"));
            spec.setModuleName((String) result.get("module_name"));
            spec.setRemarks((String) result.get("remarks"));
            spec.setSql((String) result.get("init_sql"));
            list.add(spec);
        }
        return list;
    }
}
