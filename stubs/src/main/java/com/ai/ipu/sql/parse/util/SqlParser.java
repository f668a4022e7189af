// Stand-in for the framework this service was built on: parses a query written for a data source.
package com.ai.ipu.sql.parse.util;

import com.ai.ipu.sql.parse.statement.Select;

import java.util.ArrayList;
import java.util.List;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SelectItem;

public class SqlParser {
	private final Select select;

	public SqlParser(String connName, String sql) {
		select = Select.parse(connName, sql);
	}

	public Select getStatement() {
		return select;
	}

	public Expression getWhere() {
		return plain().getWhere();
	}

	/** Per select item: its alias, else its column name, else its text (e.g. "*"). */
	public List<String> getAliasOrColumnNames() {
		List<String> names = new ArrayList<>();
		for (SelectItem item : plain().getSelectItems()) {
			if (!(item instanceof SelectExpressionItem)) {
				names.add(item.toString());
				continue;
			}
			String name = Select.resultName((SelectExpressionItem) item);
			names.add(name != null ? name : ((SelectExpressionItem) item).getExpression().toString());
		}
		return names;
	}

	private PlainSelect plain() {
		return (PlainSelect) select.getSelect().getSelectBody();
	}
}
