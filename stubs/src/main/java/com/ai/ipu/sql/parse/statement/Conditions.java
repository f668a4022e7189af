// Stand-in for the framework this service was built on: parsing helpers shared by the statement builders.
package com.ai.ipu.sql.parse.statement;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.Parenthesis;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.conditional.OrExpression;
import net.sf.jsqlparser.expression.operators.conditional.XorExpression;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.Statement;

final class Conditions {

	private Conditions() {
	}

	static Statement statement(String sql) {
		try {
			return CCJSqlParserUtil.parse(sql);
		} catch (JSQLParserException e) {
			throw new IllegalArgumentException("Cannot parse SQL: " + sql, e);
		}
	}

	static Expression expression(String text) {
		try {
			return CCJSqlParserUtil.parseExpression(text);
		} catch (JSQLParserException e) {
			throw new IllegalArgumentException("Cannot parse expression: " + text, e);
		}
	}

	static Expression condition(String text) {
		try {
			return CCJSqlParserUtil.parseCondExpression(text);
		} catch (JSQLParserException e) {
			throw new IllegalArgumentException("Cannot parse condition: " + text, e);
		}
	}

	/** where AND condition; an OR side is put in parentheses so it keeps its meaning. */
	static Expression and(Expression where, String condition) {
		Expression right = condition(condition);
		return where == null ? right : new AndExpression(group(where), group(right));
	}

	private static Expression group(Expression e) {
		return e instanceof OrExpression || e instanceof XorExpression ? new Parenthesis(e) : e;
	}
}
