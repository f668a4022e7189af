// Stand-in for the framework this service was built on: a SELECT held as a JSqlParser tree and edited in place.
package com.ai.ipu.sql.parse.statement;

import com.ai.ipu.database.entity.TableEntity;
import com.ai.ipu.database.uitl.TableManager;
import com.ai.ipu.sql.parse.schema.SelectItem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.sf.jsqlparser.expression.Alias;
import net.sf.jsqlparser.expression.LongValue;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.select.Limit;
import net.sf.jsqlparser.statement.select.Offset;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.util.TablesNamesFinder;

/** The editing methods change this object and return it. */
public class Select {
	private final net.sf.jsqlparser.statement.select.Select select;
	private final String connName;
	/** true while the columns are the "*" of new Select(table): the first addColumn replaces it. */
	private boolean defaultColumns;

	private Select(net.sf.jsqlparser.statement.select.Select select, String connName) {
		this.select = select;
		this.connName = connName;
	}

	public Select(String table) {
		this((net.sf.jsqlparser.statement.select.Select) Conditions.statement("SELECT * FROM " + table), null);
		defaultColumns = true;
	}

	public static Select parse(String sql) {
		return parse(null, sql);
	}

	/** A select whose tables getTableEntities reads on the data source connName. */
	public static Select parse(String connName, String sql) {
		return new Select((net.sf.jsqlparser.statement.select.Select) Conditions.statement(sql), connName);
	}

	public net.sf.jsqlparser.statement.select.Select getSelect() {
		return select;
	}

	public String getSql() {
		return getSql(true);
	}

	// withLimit false leaves out the query's own LIMIT/OFFSET, for a runner that appends its own page LIMIT.
	public String getSql(boolean withLimit) {
		if (withLimit) {
			return select.toString();
		}
		PlainSelect plain = plain();
		Limit limit = plain.getLimit();
		Offset offset = plain.getOffset();
		plain.setLimit(null);
		plain.setOffset(null);
		String sql = select.toString();
		plain.setLimit(limit);
		plain.setOffset(offset);
		return sql;
	}

	public Select changeAllColumns(SelectItem[] items) {
		List<net.sf.jsqlparser.statement.select.SelectItem> list = new ArrayList<>();
		for (SelectItem item : items) {
			list.add(item(item.getExpression(), item.getAlias()));
		}
		plain().setSelectItems(list);
		defaultColumns = false;
		return this;
	}

	/** Replaces each item whose result name (alias, or else column name) is column by "expression AS alias". */
	public Select changeColumnByColumnName(String column, String expression, String alias) {
		List<net.sf.jsqlparser.statement.select.SelectItem> items = plain().getSelectItems();
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i) instanceof SelectExpressionItem) {
				if (column.equalsIgnoreCase(resultName((SelectExpressionItem) items.get(i)))) {
					items.set(i, item(expression, alias));
				}
			}
		}
		return this;
	}

	public Select addColumn(String column) {
		return addColumn(column, null);
	}

	public Select addColumn(String column, String alias) {
		List<net.sf.jsqlparser.statement.select.SelectItem> items = new ArrayList<>(plain().getSelectItems());
		if (defaultColumns) {
			items.clear();
			defaultColumns = false;
		}
		items.add(item(column, alias));
		plain().setSelectItems(items);
		return this;
	}

	public Select removeAllWhere() {
		plain().setWhere(null);
		return this;
	}

	public Select where(String condition) {
		plain().setWhere(Conditions.condition(condition));
		return this;
	}

	public Select and(String condition) {
		plain().setWhere(Conditions.and(plain().getWhere(), condition));
		return this;
	}

	public Select limit(int rowCount) {
		plain().setLimit(new Limit().withRowCount(new LongValue(rowCount)));
		return this;
	}

	/** The tables the statement reads, described on this select's data source. */
	public List<TableEntity> getTableEntities() throws SQLException {
		List<TableEntity> list = new ArrayList<>();
		for (String table : new TablesNamesFinder().getTableList((net.sf.jsqlparser.statement.Statement) select)) {
			list.add(TableManager.takeTableEntity(connName, table));
		}
		return list;
	}

	/** The item's result name: its alias, else its column name, else null. */
	public static String resultName(SelectExpressionItem item) {
		return item.getAlias() != null ? item.getAlias().getName()
			: item.getExpression() instanceof Column ? ((Column) item.getExpression()).getColumnName() : null;
	}

	private PlainSelect plain() {
		return (PlainSelect) select.getSelectBody();
	}

	private static SelectExpressionItem item(String expression, String alias) {
		SelectExpressionItem item = new SelectExpressionItem(Conditions.expression(expression));
		if (alias != null) {
			item.setAlias(new Alias(alias, true));
		}
		return item;
	}
}
