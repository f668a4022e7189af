// Stand-in for the framework this service was built on: builds an UPDATE from columns, SQL value texts and conditions.
package com.ai.ipu.sql.parse.statement;

import java.util.ArrayList;
import java.util.List;

import net.sf.jsqlparser.expression.Expression;

public class Update {
	private final String table;
	private final List<String> sets = new ArrayList<>();
	private Expression where;

	public Update(String table) {
		this.table = table;
	}

	/** value is SQL text, e.g. a quoted literal. */
	public Update addColumn(String column, String value) {
		sets.add(column + " = " + value);
		return this;
	}

	public Update where(String condition) {
		where = Conditions.condition(condition);
		return this;
	}

	public Update and(String condition) {
		where = Conditions.and(where, condition);
		return this;
	}

	public String getSql() {
		return "UPDATE " + table + " SET " + String.join(", ", sets) + (where == null ? "" : " WHERE " + where);
	}
}
