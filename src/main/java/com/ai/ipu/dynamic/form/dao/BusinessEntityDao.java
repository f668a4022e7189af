/*
 * Runs form queries against business tables from a SQL template whose WHERE clause holds
 * placeholders like column = #{name}, and runs raw delete, update and insert SQL. changeWhere
 * rewrites each placeholder into conditions built from the operator definitions of
 * PageElementDefXmlUtils, turning empty values into removeParam() markers that are stripped after
 * parsing. The select methods then may swap output columns for CASE expressions, run the SQL with
 * or without paging, and format date and time values as strings.
 */
package com.ai.ipu.dynamic.form.dao;

import com.ai.ipu.basic.util.IpuUtility;
import com.ai.ipu.database.dao.impl.AbstractBizDao;
import com.ai.ipu.dynamic.form.model.base.CharacteristicValue;
import com.ai.ipu.dynamic.form.model.base.ParamDto;
import com.ai.ipu.dynamic.form.model.base.ViewModelCharacteristic;
import com.ai.ipu.dynamic.form.util.PageElementDefXmlUtils;
import com.ai.ipu.sql.parse.schema.SelectItem;
import com.ai.ipu.sql.parse.statement.Select;

import java.io.IOException;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.statement.select.PlainSelect;

public class BusinessEntityDao extends AbstractBizDao {

	public BusinessEntityDao(String connName) throws IOException {
		super(connName);
	}

	public long getTotalNumber(String originalExpression, Map<String, String> input, Map<String, Object> param) throws Exception {
		Select select = changeWhere(originalExpression, input, param);
		// Replaces every selected column with count(*) aliased totalNumber, keeping the rewritten
		// FROM and WHERE, so the count matches what formSelect pages through.
		select = select.changeAllColumns(new SelectItem[]{new SelectItem("count(*)", "totalNumber")});
		List<Map<String, Object>> results = dao.executeSelect(select.getSql());
		if (results.size() != 1){
			IpuUtility.errorCode("301");
		}

		return (Long) results.get(0).get("totalNumber");
	}

	public List<Map<String, Object>> formSelect(String originalExpression, Map<String, String> input, Map<String, Object> param, int pageSize, int pageNumber)
		throws Exception {
		Select select = changeWhere(originalExpression, input, param);
		return transform(dao.executeSelect(select.getSql(false), pageNumber, pageSize));
	}

	public List<Map<String, Object>> formSelect(String originalExpression, Map<String, String> input, List<ViewModelCharacteristic> output,
		Map<String, Object> param) throws Exception {
		Select select = changeWhere(originalExpression, input, param);
		select = changeColumns(select, output);
		return transform(dao.executeSelect(select.getSql()));
	}

	public List<Map<String, Object>> formSelect(String originalExpression, Map<String, String> input, List<ViewModelCharacteristic> output,
		Map<String, Object> param, int pageSize, int pageNumber) throws Exception {
		Select select = changeWhere(originalExpression, input, param);
		select = changeColumns(select, output);
		return transform(dao.executeSelect(select.getSql(false), pageNumber, pageSize));
	}

	/**
	 * Timestamp and Time are both subclasses of java.util.Date, so they are tested first;
	 * reversing the order would format them as plain dates. A java.sql.Date falls into the Date
	 * branch and becomes yyyy-MM-dd.
	 */
	private List<Map<String, Object>> transform(List<Map<String, Object>> results) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> result : results) {
			Map<String, Object> map = new HashMap<String, Object>();
			for (Map.Entry<String, Object> entry : result.entrySet()) {
				Object value = entry.getValue();
				if (value instanceof Timestamp) {
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					map.put(entry.getKey(), formatter.format(value));
				} else if (value instanceof Time) {
					SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
					map.put(entry.getKey(), formatter.format(value));
				} else if (value instanceof Date) {
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
					map.put(entry.getKey(), formatter.format(value));
				} else{
					map.put(entry.getKey(), value);
				}
			}
			list.add(map);
		}
		return list;
	}

	/**
	 * For each output characteristic with a non-empty value list, the mapped column becomes a CASE
	 * expression under the same alias and the raw value is kept under an underscore alias.
	 * Example: status with 1 to Open gives case status when '1' then 'Open' end as status, plus
	 * status as _status; unlisted values give NULL in status.
	 */
	private Select changeColumns(Select select, List<ViewModelCharacteristic> output) {
		for (ViewModelCharacteristic viewModelCharacteristic : output) {
			if (viewModelCharacteristic.getViewModelCharacteristicValues() != null && viewModelCharacteristic.getViewModelCharacteristicValues().size() != 0) {
				String columnName = viewModelCharacteristic.getMappingField();
				StringBuilder expr = new StringBuilder("case ").append(columnName);
				for (CharacteristicValue viewModelCharacteristicValue : viewModelCharacteristic.getViewModelCharacteristicValues()) {
					expr.append(" when ").append("'").append(escapeSqlValue(viewModelCharacteristicValue.getValue())).append("'").append(" then ").append("'")
						.append(escapeSqlValue(viewModelCharacteristicValue.getDisplayValue())).append("'");
				}
				expr.append(" end");
				select = select.changeColumnByColumnName(columnName, expr.toString(), columnName);
				select = select.addColumn(columnName, "_" + columnName);
			}
		}
		return select;
	}

	private Select changeWhere(String originalExpression, Map<String, String> input, Map<String, Object> param) {
		List<ParamDto> paramDtos = mergeInputAndParam(input, param);
		PageElementDefXmlUtils elementDefXmlUtils = PageElementDefXmlUtils.getInstance();
		// Only names present in both input and param are processed. An empty string or empty
		// ArrayList replaces the whole equation, such as " t.a = #{q}", with removeParam(), which
		// still parses as a function call so Select.parse accepts the text.
		for (ParamDto paramDto : paramDtos) {
			if ("".equals(paramDto.getValue())) {
				originalExpression = originalExpression.replaceAll("(\\s\\w*\\.)?\\w*\\s*=\\s*#\\{" + paramDto.getName() + "\\}", " removeParam()");
				continue;
			}else if (paramDto.getValue() instanceof ArrayList) {
				if(((ArrayList) paramDto.getValue()).size()==0){
					originalExpression = originalExpression.replaceAll("(\\s\\w*\\.)?\\w*\\s*=\\s*#\\{" + paramDto.getName() + "\\}", " removeParam()");
					continue;
				}

			}

			Pattern pattern = Pattern.compile("(\\s\\w*\\.)?\\w*\\s*=\\s*#\\{" + paramDto.getName() + "\\}");
			Matcher matcher = pattern.matcher(originalExpression);
			matcher.find();
			// The matched equation keeps any leading space and table alias, so for " t.a = #{p}"
			// the column name below becomes " t.a" and is reused verbatim in the built conditions.
			String equation = matcher.group();

			String columnName = equation.replaceAll("\\s*=\\s*#\\{" + paramDto.getName() + "\\}", "");
			List<Map<String, String>> list = elementDefXmlUtils.getExpressionByElementName(paramDto.getType());
			StringBuilder expression = new StringBuilder("(");
			// Each definition for the element type adds one condition joined by AND, reading its
			// value through the index path in brackets. IN quotes each escaped list element, LIKE
			// appends % for a prefix match, other operators compare to one quoted value. Example:
			// one LIKE definition, empty path, value x gives ( t.a LIKE 'x%').
			for (Map<String, String> map : list) {
				String operator = map.get("operator").toUpperCase();
				List<String> indexes = getIndex(map.get("value"));
				if (!"(".equals(expression.toString())) {
					expression.append(" AND ");
				}
				if (operator.contains("IN")) {
					List<String> value = (List<String>) getValue(indexes, paramDto.getValue());
					StringBuilder valueStr = new StringBuilder();
					for (int i = 0; i < value.size(); i++) {
						valueStr.append("'" + escapeSqlValue(value.get(i)) + "'");
						if (i + 1 != value.size()) {
							valueStr.append(",");
						}
					}

					expression.append(columnName + " " + operator + " (" + valueStr.toString() + ")");
				} else if (operator.contains("LIKE")) {
					String valueStr = (String) getValue(indexes, paramDto.getValue());
					expression.append(columnName + " " + operator + " '" + escapeSqlValue(valueStr) + "%'");
				} else {
					String valueStr = (String) getValue(indexes, paramDto.getValue());
					expression.append(columnName + " " + operator + " '" + escapeSqlValue(valueStr) + "'");
				}
			}
			expression.append(")");

			originalExpression = originalExpression.replaceAll(columnName + "\\s*=\\s*#\\{" + paramDto.getName() + "\\}", Matcher.quoteReplacement(expression.toString()));
		}

		Select select = Select.parse(originalExpression);

		PlainSelect plainSelect = (PlainSelect) select.getSelect().getSelectBody();
		Expression where = plainSelect.getWhere();
		if (where == null) {
			return select;
		}
		// A leading or lone marker and markers after AND or OR are removed, then a dangling
		// leading AND or OR; for example a = '1' AND removeParam() becomes a = '1', and if nothing
		// remains the WHERE clause is dropped.
		String expr = where.toString();

		expr = expr.replaceAll("^\\s*removeParam\\(\\)\\s+", "");
		expr = expr.replaceAll("^\\s*removeParam\\(\\)\\s*$", "");

		expr = expr.replaceAll("AND\\s+removeParam\\(\\)\\s+", " ");
		expr = expr.replaceAll("AND\\s+removeParam\\(\\)\\s*$", "");

		expr = expr.replaceAll("OR\\s+removeParam\\(\\)\\s+", " ");
		expr = expr.replaceAll("OR\\s+removeParam\\(\\)\\s*$", "");

		expr = expr.replaceAll("^\\s*AND\\s+", "");
		expr = expr.replaceAll("^\\s*OR\\s+", "");

		select = select.removeAllWhere();
		if (!"".equals(expr.trim())) {
			select.where(expr);
		}
		return select;
	}

	/** Accepts a column name of the form column or alias.column, as used in the form expressions. */
	private String checkColumnName(String name) {
		if (name == null || !name.matches("(\\w+\\.)?\\w+")) {
			throw new IllegalArgumentException("Invalid column name: " + name);
		}
		return name;
	}

	/** Escapes backslashes and single quotes so a value stays inside its SQL string literal. */
	private String escapeSqlValue(Object value) {
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * Builds one ParamDto per name found in both maps, taking the element type from input and the
	 * value from param; names present in only one map are dropped.
	 */
	private List<ParamDto> mergeInputAndParam(Map<String, String> input, Map<String, Object> param) {
		List<ParamDto> list = new ArrayList<ParamDto>();
		for (Map.Entry<String, Object> paramEntry : param.entrySet()) {
			for (Map.Entry<String, String> inputEntry : input.entrySet()) {
				if (paramEntry.getKey().equals(inputEntry.getKey())) {
					ParamDto paramDto = new ParamDto();
					paramDto.setName(paramEntry.getKey());
					paramDto.setType(inputEntry.getValue());
					paramDto.setValue(paramEntry.getValue());
					list.add(paramDto);
				}
			}
		}
		return list;
	}

	/**
	 * Collects the bracketed segments of a path, so "[0][last]" gives ["0", "last"] and a string
	 * without brackets gives an empty list.
	 */
	private List<String> getIndex(String value) {
		List<String> list = new ArrayList<String>();
		Pattern p = Pattern.compile("(\\[[^\\]]*\\])");
		Matcher m = p.matcher(value);
		while (m.find()) {
			list.add(m.group().substring(1, m.group().length() - 1));
		}
		return list;
	}

	/**
	 * Walks into nested lists one segment at a time: empty segments are skipped, first takes
	 * element 0, last the final element, anything else is parsed as an integer index.
	 */
	private Object getValue(List<String> indexes, Object input) {
		for (String str : indexes) {
			if ("".equals(str)) {
				continue;
			} else if ("first".equals(str)) {
				input = ((List) input).get(0);
				continue;
			} else if ("last".equals(str)) {
				input = ((List) input).get(((List) input).size() - 1);
				continue;
			} else {
				input = ((List) input).get(Integer.parseInt(str));
				continue;
			}
		}
		return input;
	}

	public int formDelete(String sql) throws Exception {
		return dao.executeDelete(sql);
	}

	public int formUpdate(String sql) throws Exception {
		return dao.executeUpdate(sql);
	}

	public int formInsert(String sql) throws Exception {
		return dao.executeInsert(sql);
	}

	/**
	 * Uses MySQL's LAST_INSERT_ID and returns the whole first row map, whose primaryKey entry
	 * holds the id generated by the latest insert.
	 */
	public Object getPrimaryKeyValue() throws Exception {
		return  dao.executeSelect("SELECT LAST_INSERT_ID() AS primaryKey").get(0);
	}

	public Map<String, Object> formSelectOne(String originalExpression, Map<String, Object> param) throws Exception {
		Select select = Select.parse(originalExpression);
		// Each param entry adds an AND condition key = 'value'; the key must pass checkColumnName
		// and the value is escaped.
		for(Map.Entry<String, Object> entry : param.entrySet()){
			select.and(checkColumnName(entry.getKey())+"='"+escapeSqlValue(entry.getValue())+"'");
		}
		// Two rows are enough to tell a unique match from a duplicate: more than one reports error
		// code 202, none gives null, and a single row is returned after transform.
		select.limit(2);
		List<Map<String, Object>> results = dao.executeSelect(select.getSql());
		if(results.size()>1){
			IpuUtility.errorCode("202");
			return null;
		}else if (results.isEmpty()){
			return null;
		}else{
			return transform(results).get(0);
		}
	}
}
