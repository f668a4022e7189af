// Stand-in for the framework this service was built on: lists the comparisons of a WHERE condition.
package com.ai.ipu.sql.parse.expression;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jsqlparser.expression.BinaryExpression;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.NotExpression;
import net.sf.jsqlparser.expression.Parenthesis;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.conditional.OrExpression;
import net.sf.jsqlparser.expression.operators.conditional.XorExpression;
import net.sf.jsqlparser.expression.operators.relational.ComparisonOperator;
import net.sf.jsqlparser.expression.operators.relational.LikeExpression;
import net.sf.jsqlparser.schema.Column;

public class ExpressionBuilder {

	/** One map per comparison (=, <>, <, >, <=, >=, LIKE): column (name), value (right side), valueType (its simple class name). */
	public static List<Map<String, Object>> getColumnsAndValues(Expression where) {
		List<Map<String, Object>> list = new ArrayList<>();
		collect(where, list);
		return list;
	}

	private static void collect(Expression e, List<Map<String, Object>> list) {
		if (e instanceof Parenthesis) {
			collect(((Parenthesis) e).getExpression(), list);
		} else if (e instanceof NotExpression) {
			collect(((NotExpression) e).getExpression(), list);
		} else if (e instanceof AndExpression || e instanceof OrExpression || e instanceof XorExpression) {
			collect(((BinaryExpression) e).getLeftExpression(), list);
			collect(((BinaryExpression) e).getRightExpression(), list);
		} else if (e instanceof ComparisonOperator || e instanceof LikeExpression) {
			Expression left = ((BinaryExpression) e).getLeftExpression();
			Expression value = ((BinaryExpression) e).getRightExpression();
			Map<String, Object> map = new HashMap<>();
			map.put("column", left instanceof Column ? ((Column) left).getColumnName() : left.toString());
			map.put("value", value);
			map.put("valueType", value.getClass().getSimpleName());
			list.add(map);
		}
	}
}
