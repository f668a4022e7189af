// Stand-in for the framework this service was built on: builds an INSERT from columns and SQL value texts.
package com.ai.ipu.sql.parse.statement;

import java.util.ArrayList;
import java.util.List;

public class Insert {
	private final String table;
	private final List<String> columns = new ArrayList<>();
	private final List<String> values = new ArrayList<>();

	public Insert(String table) {
		this.table = table;
	}

	/** value is SQL text, e.g. a quoted literal. */
	public Insert addColumn(String column, String value) {
		columns.add(column);
		values.add(value);
		return this;
	}

	public String getSql() {
		return "INSERT INTO " + table + " (" + String.join(", ", columns) + ") VALUES (" + String.join(", ", values) + ")";
	}
}
