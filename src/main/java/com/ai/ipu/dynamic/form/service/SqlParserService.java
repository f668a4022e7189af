/*
 * Reads the structure of a module's SQL, in which request values appear as #{name} placeholders.
 * Each public method loads the module, rewrites the placeholders into getParams(name) calls so the
 * text parses as ordinary SQL, and parses it against the data source "business_" plus the module's
 * database id, for example "business_7". It then returns one of three things: the result-column
 * names or aliases, the bare columns of the select list, or each placeholder bound in the where
 * clause together with the type of the column it is compared with.
 */
package com.ai.ipu.dynamic.form.service;

import com.ai.ipu.basic.util.IpuUtility;
import com.ai.ipu.database.entity.ColumnEntity;
import com.ai.ipu.database.entity.TableEntity;
import com.ai.ipu.dynamic.form.model.base.Module;
import com.ai.ipu.sql.parse.expression.ExpressionBuilder;
import com.ai.ipu.sql.parse.statement.Select;
import com.ai.ipu.sql.parse.util.SqlParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.Function;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SelectItem;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SqlParserService {
    @Autowired
    ModuleService moduleService;

    public List<String> getResultRowsBySql(String sql, Long moduleId) throws Exception {
        Module module = moduleService.getModuleById(moduleId);
        // Every "#{" becomes "getParams(" and every "}" becomes ")", including any other brace in
        // the text. For example, "where age > #{minAge}" turns into "where age >
        // getParams(minAge)".
        String realSql = sql.replaceAll("#\\{", "getParams(").replaceAll("\\}", ")");
        SqlParser sqlParser = new SqlParser("business_" + module.getDatabaseId(), realSql);
        return sqlParser.getAliasOrColumnNames();
    }


    /**
     * 获取查询的字段名
     * @param sql
     * @param moduleId
     * @return
     * @throws Exception
     */
    public List<Map<String, String>> getColumnBySql(String sql, Long moduleId) throws Exception {

        Module module = moduleService.getModuleById(moduleId);
        String realSql = sql.replaceAll("#\\{", "getParams(").replaceAll("\\}", ")");
        SqlParser sqlParser = new SqlParser("business_" + module.getDatabaseId(), realSql);
        Select select = (Select) sqlParser.getStatement();
        // Both casts require a single plain SELECT; any other statement or select body ends in a
        // ClassCastException.
        PlainSelect plainSelect = (PlainSelect) select.getSelect().getSelectBody();
        List<SelectItem> selectItems = plainSelect.getSelectItems();
        Iterator<SelectItem> iterator = selectItems.iterator();
        List<Map<String, String>> list = new ArrayList<>();
        while (iterator.hasNext()) {
            SelectItem selectItem = iterator.next();
            SelectExpressionItem expression = (SelectExpressionItem) selectItem;
            // Only bare column references produce an entry, and aliases are not recorded.
            // Functions, literals and other expressions are skipped, so the result can be shorter
            // than the select list.
            if (expression.getExpression() instanceof Column) {
                Column column = (Column) expression.getExpression();
                Map<String, String> map = new HashMap<>();
                map.put("columnName", column.getColumnName());
                // tableName is set only for qualified columns: "u.name" gives tableName "u" as
                // written, while a plain "name" gives a map holding only columnName.
                if (column.getTable() != null) {
                    map.put("tableName", column.getTable().getName());
                }
                list.add(map);
            }
        }
        return list;

    }

    /**
     * 获取sql查询参数
     * @param sql
     * @param moduleId
     * @return
     * @throws Exception
     */

    public List<Map<String, String>> getSelectParamBySql(String sql, Long moduleId) throws Exception {
        Module module = moduleService.getModuleById(moduleId);
        String realSql = sql.replaceAll("#\\{", "getParams(").replaceAll("\\}", ")");
        SqlParser sqlParser = new SqlParser("business_" + module.getDatabaseId(), realSql);

        List<TableEntity> tableEntities = sqlParser.getStatement().getTableEntities();
        Map<String, ColumnEntity> columnEntities = new HashMap<>();
        // The column metadata of every table in the statement is merged into one map keyed by
        // column name. When two tables share a column name, the table later in the list wins.
        for (TableEntity tableEntity : tableEntities) {
            columnEntities.putAll(tableEntity.getColumns());
        }
        Expression where = sqlParser.getWhere();
        List<Map<String, Object>> list = ExpressionBuilder.getColumnsAndValues(where);
        List<Map<String, String>> results = new ArrayList<>();
        for (Map<String, Object> map : list) {
            // Only conditions whose value is a getParams call, that is a rewritten placeholder,
            // are kept; all other conditions add nothing to the results.
            if ("Function".equals(map.get("valueType")) && "getParams".equals(((Function) map.get("value")).getName())) {
                Map<String, String> result = new HashMap<>();
                String columnName = (String) map.get("column");
                List<Expression> expressions = ((Function) map.get("value")).getParameters().getExpressions();
                if (expressions.size() != 1) {
                    IpuUtility.errorCode("203");
                }
                if (!(expressions.get(0) instanceof Column)) {
                    IpuUtility.errorCode("204");
                }
                // columnName holds the placeholder name, parsed as a column, not the table column.
                // For example, "age > #{minAge}" gives columnName "minAge", and columnNameType
                // comes from the entity of "age".
                result.put("columnName", ((Column) expressions.get(0)).getColumnName());

                ColumnEntity columnEntity = (ColumnEntity) getObjectIgnoreCase(columnEntities, columnName);
                if (columnEntity == null) {
                    IpuUtility.errorCode("103", new String[]{columnName});
                }
                result.put("columnNameType", columnEntity.getTypeName());
                results.add(result);
            }
        }

        return results;


    }

    /**
     * Scans the keys in the map's iteration order and returns the value of the first key that
     * equals the given key ignoring case, or null if none matches. Every key must be a String.
     */
    private Object getObjectIgnoreCase(Map map, String key) {
        for (Object k : map.keySet()) {
            if (((String) k).equalsIgnoreCase(key)) {
                return map.get(k);
            }
        }
        return null;
    }
}
