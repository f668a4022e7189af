// Stand-in for the framework this service was built on: a select-list entry, "expression AS alias".
package com.ai.ipu.sql.parse.schema;

public class SelectItem {
	private final String expression;
	private final String alias;

	public SelectItem(String expression, String alias) {
		this.expression = expression;
		this.alias = alias;
	}

	public String getExpression() {
		return expression;
	}

	public String getAlias() {
		return alias;
	}
}
