/*
 * Maps characteristic records between the Characteristic model and statements in the
 * "com.ai.ipu.dynamic.form.characteristic" SQL namespace, using the dao inherited from
 * IpuSqlMgmtBaseDao. Each read builds a JsonMap of filter values, runs the shared "select"
 * statement and converts the rows with transform. Inserts check the code before writing, and
 * deletes go by id. Lookups return null rather than an empty list when no row matches.
 */
package com.ai.ipu.dynamic.form.dao;

import com.ai.ipu.basic.util.IpuUtility;
import com.ai.ipu.data.JMap;
import com.ai.ipu.data.impl.JsonMap;
import com.ai.ipu.dynamic.form.model.base.Characteristic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 特征操作
 */
public class CharacteristicDao extends IpuSqlMgmtBaseDao {

    public CharacteristicDao(String connName) throws Exception {
        super(connName);
    }

    /**
     * Rejects a null or empty code, then runs the select with only the code set; any matching row
     * reports error 402 naming the table, so a code is unique among the rows this select finds.
     */
    public long insert(Characteristic c) throws Exception {
        // 判断code是否为空
        if (c.getCode() == null || "".equals(c.getCode())) {
            IpuUtility.errorCode("105", "code");
        }
        // 判断code是否已经存在
        JMap params = new JsonMap();
        params.put("code", c.getCode());
        List<Map<String, Object>> results = dao.executeSelect("com.ai.ipu.dynamic.form.characteristic", "select", params);
        if (!results.isEmpty()) {
            IpuUtility.errorCode("402", "rb_cha_spec");
        }

        // 执行插入
        params = new JsonMap();
        params.put("code", c.getCode());
        params.put("cha_spec_name", c.getName());
        params.put("value_type", c.getValueType());
        params.put("specId", c.getSpecId());
        params.put("tableIndex", c.getTableIndex());
        params.put("tableName", c.getTableName());
        params.put("columnName", c.getColumnName());
        params.put("operator", c.getOperator());
        params.put("value", c.getValue());
        dao.executeInsert("com.ai.ipu.dynamic.form.characteristic", "insert", params);

        // Returns whatever the map holds under "id" after the insert; the cast unboxes a Long, so
        // a null value raises NullPointerException and a non-Long value raises ClassCastException.
        return (long) params.get("id");
    }

    /**
     * All three filters go into the same "select" statement that insert and selectById use, and
     * null arguments are passed through unchanged; returns null, not an empty list, when nothing
     * matches.
     */
    public List<Characteristic> selectByCodeAndNameAndValueType(String code, String name, String valueType) throws Exception {
        JMap params = new JsonMap();
        params.put("code", code);
        params.put("name", name);
        params.put("valueType", valueType);
        List<Map<String, Object>> results = dao.executeSelect("com.ai.ipu.dynamic.form.characteristic", "select", params);
        if (results.isEmpty()) {
            return null;
        }
        return transform(results);
    }

    public Characteristic selectById(Long id) throws Exception {
        // 判断id是否为空
        if (id == null) {
            IpuUtility.errorCode("105", "cha_spec_id");
        }

        JMap params = new JsonMap();
        params.put("id", id);
        List<Map<String, Object>> results = dao.executeSelect("com.ai.ipu.dynamic.form.characteristic", "select", params);
        // Several rows for one id report error 201 and return null, no rows return null, and
        // exactly one row is converted and returned.
        if (results.size() > 1) {
            IpuUtility.errorCode("201", String.valueOf(id));
            return null;
        }
        if (results.isEmpty()) {
            return null;
        }

        return transform(results).get(0);
    }

    public List<Characteristic> selectBySpecId(Long specId) throws Exception {
        // 判断id是否为空
        if (specId == null) {
            IpuUtility.errorCode("105", "spec_id");
        }

        JMap params = new JsonMap();
        params.put("specId", specId);
        // Only rows whose value type is "03" are listed for the spec.
        params.put("valueType", "03");
        List<Map<String, Object>> results = dao.executeSelect("com.ai.ipu.dynamic.form.characteristic", "select", params);
        if (results.isEmpty()) {
            return null;
        }

        return transform(results);
    }

    public int deleteById(Long id) throws Exception {
        // 判断id是否为空
        if (id == null) {
            IpuUtility.errorCode("105", "cha_spec_id");
        }

        JMap params = new JsonMap();
        params.put("id", id);
        // Returns the row count that executeDelete reports for the delete statement.
        return dao.executeDelete("com.ai.ipu.dynamic.form.characteristic", "delete", params);
    }

    /**
     * Copies each row's columns onto a new Characteristic, keeping row order. Long, Integer and
     * String columns are cast directly, so a column returned as another type raises
     * ClassCastException.
     */
    private List<Characteristic> transform(List<Map<String, Object>> results) {
        List<Characteristic> list = new ArrayList<>();
        for (Map<String, Object> result : results) {
            Characteristic c = new Characteristic();
            c.setId((Long) result.get("cha_spec_id"));
            c.setCode((String) result.get("code"));
            c.setSpecId((Long) result.get("spec_id"));
            c.setName((String) result.get("cha_spec_name"));
            c.setValueType((String) result.get("value_type"));
            // 特征类型
            if(result.get("derivation_formula") == null) {
                c.setType("default");
            } else {
                c.setType("sql");
                c.setSql((String) result.get("derivation_formula"));
            }
            c.setTableIndex((Integer) result.get("doc_table_seq"));
            c.setTableName((String) result.get("doc_table_name"));
            c.setColumnName((String) result.get("doc_column_name"));
            c.setOperator((String) result.get("operator"));
            c.setValue((String) result.get("default_value"));
            list.add(c);
        }
        return list;
    }
}
