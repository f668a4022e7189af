// Stand-in for the framework this service was built on: builds a DELETE from conditions.
package com.ai.ipu.sql.parse.statement;

import net.sf.jsqlparser.expression.Expression;

public class Delete {
	private final String table;
	private Expression where;

	public Delete(String table) {
		this.table = table;
	}

	public Delete where(String condition) {
		where = Conditions.condition(condition);
		return this;
	}

	public Delete and(String condition) {
		where = Conditions.and(where, condition);
		return this;
	}

	public String getSql() {
		return "DELETE FROM " + table + (where == null ? "" : " WHERE " + where);
	}
}
