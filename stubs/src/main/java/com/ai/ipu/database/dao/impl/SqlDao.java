/* Stand-in for the framework this service was built on: written from this project's callers. */
package com.ai.ipu.database.dao.impl;

import com.ai.ipu.database.uitl.MybatisUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Runs SQL on the named data source: the text as given, with ? bound in order. */
public class SqlDao {
    private final String connName;

    public SqlDao(String connName) {
        this.connName = connName;
    }

    public List<Map<String, Object>> executeSelect(String sql) throws SQLException {
        return select(sql, Collections.emptyList());
    }

    /** pageNumber counts from 1. */
    public List<Map<String, Object>> executeSelect(String sql, int pageNumber, int pageSize) throws SQLException {
        return select(page(sql, pageNumber, pageSize), Collections.emptyList());
    }

    public int executeInsert(String sql) throws SQLException {
        return update(sql, Collections.emptyList(), null);
    }

    public int executeUpdate(String sql) throws SQLException {
        return update(sql, Collections.emptyList(), null);
    }

    public int executeDelete(String sql) throws SQLException {
        return update(sql, Collections.emptyList(), null);
    }

    public static String page(String sql, int pageNumber, int pageSize) {
        return sql + " LIMIT " + (Math.max(pageNumber, 1) - 1) * (long) pageSize + ", " + pageSize;
    }

    public List<Map<String, Object>> select(String sql, List<Object> params) throws SQLException {
        Connection conn = MybatisUtil.getConnection(connName);
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            bind(ps, params);
            try (ResultSet rs = ps.executeQuery()) {
                ResultSetMetaData meta = rs.getMetaData();
                List<Map<String, Object>> rows = new ArrayList<>();
                while (rs.next()) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (int i = 1; i <= meta.getColumnCount(); i++) {
                        row.put(meta.getColumnLabel(i), rs.getObject(i));
                    }
                    rows.add(row);
                }
                return rows;
            }
        }
    }

    /** Returns the count; where keys is given, the generated key is put in it under "id". */
    public int update(String sql, List<Object> params, Map<String, Object> keys) throws SQLException {
        Connection conn = MybatisUtil.getConnection(connName);
        try (PreparedStatement ps = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            bind(ps, params);
            int count = ps.executeUpdate();
            if (keys != null) {
                try (ResultSet rs = ps.getGeneratedKeys()) {
                    if (rs.next()) {
                        keys.put("id", rs.getLong(1));
                    }
                }
            }
            return count;
        }
    }

    private static void bind(PreparedStatement ps, List<Object> params) throws SQLException {
        for (int i = 0; i < params.size(); i++) {
            ps.setObject(i + 1, params.get(i));
        }
    }
}
