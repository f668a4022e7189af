// Stand-in for the framework this service was built on: reads a table's description through JDBC metadata.
package com.ai.ipu.database.uitl;

import com.ai.ipu.database.entity.ColumnEntity;
import com.ai.ipu.database.entity.TableEntity;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class TableManager {

	/** Reads the table on the data source's connection, which stays open (it is shared per thread). */
	public static TableEntity takeTableEntity(String connName, String table) throws SQLException {
		Connection conn = MybatisUtil.getConnection(connName);
		DatabaseMetaData meta = conn.getMetaData();
		// the driver matches table names with LIKE: escape the wildcards so only this table matches
		String esc = meta.getSearchStringEscape();
		String pattern = table.replace(esc, esc + esc).replace("_", esc + "_").replace("%", esc + "%");
		Map<Short, String> keys = new TreeMap<>();
		try (ResultSet rs = meta.getPrimaryKeys(conn.getCatalog(), null, pattern)) {
			while (rs.next()) {
				keys.put(rs.getShort("KEY_SEQ"), rs.getString("COLUMN_NAME"));
			}
		}
		Map<String, ColumnEntity> columns = new LinkedHashMap<>();
		try (ResultSet rs = meta.getColumns(conn.getCatalog(), null, pattern, "%")) {
			while (rs.next()) {
				String name = rs.getString("COLUMN_NAME");
				columns.put(name, new ColumnEntity(name, rs.getString("TYPE_NAME"), rs.getInt("COLUMN_SIZE"),
					rs.getInt("NULLABLE") == DatabaseMetaData.columnNullable, keys.containsValue(name), rs.getString("REMARKS")));
			}
		}
		return new TableEntity(keys.values().toArray(new String[0]), columns);
	}
}
