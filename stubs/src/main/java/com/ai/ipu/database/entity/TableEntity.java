// Stand-in for the framework this service was built on: a table's primary key and columns.
package com.ai.ipu.database.entity;

import java.util.Map;

public class TableEntity {
	private final String[] primaryKeys;
	private final Map<String, ColumnEntity> columns;

	public TableEntity(String[] primaryKeys, Map<String, ColumnEntity> columns) {
		this.primaryKeys = primaryKeys;
		this.columns = columns;
	}

	/** Primary key columns in key order. */
	public String[] getPrimaryKeys() {
		return primaryKeys;
	}

	/** Columns keyed by name as the database gives it, in column order. */
	public Map<String, ColumnEntity> getColumns() {
		return columns;
	}
}
