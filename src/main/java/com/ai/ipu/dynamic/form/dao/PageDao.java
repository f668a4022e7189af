/*
 * Reads, creates, deletes and renames page records through named SQL statements in the
 * "com.ai.ipu.dynamic.form.page" namespace, using the dao helper inherited from IpuSqlMgmtBaseDao.
 * Each public method first checks its required arguments and passes error code "105" plus the
 * offending column name to IpuUtility.errorCode when one is null or empty. It then builds a
 * JsonMap of named parameters and runs one statement. The page model value "02" picks the "Form1"
 * create and delete statements; any other model picks the "DynamicForm" ones, so callers must pass
 * the same model to both.
 */
package com.ai.ipu.dynamic.form.dao;

import com.ai.ipu.basic.util.IpuUtility;
import com.ai.ipu.data.JMap;
import com.ai.ipu.data.impl.JsonMap;
import com.ai.ipu.dynamic.form.model.base.Page;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PageDao extends IpuSqlMgmtBaseDao {

    public PageDao(String connName) throws Exception {
        super(connName);
    }

    /**
     * Looks up a single page by code; the select may match several rows, so the result count
     * decides between a page, null or an error.
     */
    public Page getPageByPageCode(String pageCode) throws Exception {

        if (pageCode == null || "".equals(pageCode)) {
            IpuUtility.errorCode("105", new String[]{"page_code"});
        }

        JMap params = new JsonMap();
        params.put("pageCode", pageCode);

        List<Map<String, Object>> results =
                dao.executeSelect("com.ai.ipu.dynamic.form.page", "select", params);

        // Zero rows means no such page and yields null, while two or more rows breaks the
        // expectation that a code is unique and is reported as error "201" carrying the code.
        if (results.size() > 1) {
            IpuUtility.errorCode("201", new String[]{pageCode});
            return null;
        } else if (results.isEmpty()) {
            return null;
        }
        // transform maps every row, but only the first (and only) one is returned here.
        return transform(results).get(0);
    }

    /**
     * Inserts a page; name, code, module id, input and output are required, header may be null,
     * and which column sql is checked against depends on pageModel.
     */
    public int createPage(String pageName, String pageCode, Long moduleId, String header, String pageModel, String sql,
                          String input, String output) throws Exception {

        if (pageName == null || "".equals(pageName)) {
            IpuUtility.errorCode("105", new String[]{"page_name"});
        }
        if (moduleId == null) {
            IpuUtility.errorCode("105", new String[]{"module_id"});
        }
        if (pageCode == null || "".equals(pageCode)) {
            IpuUtility.errorCode("105", new String[]{"page_code"});
        }

        if(input == null || "".equals(input)){
            IpuUtility.errorCode("105", new String[]{"input"});
        }
        if(output == null || "".equals(output)){
            IpuUtility.errorCode("105", new String[]{"output"});
        }

        JMap params = new JsonMap();
        params.put("pageName", pageName);
        params.put("pageCode", pageCode);
        params.put("moduleId", moduleId);
        params.put("header", header);
        params.put("input", input.replaceAll("\"","\""));
        params.put("output", output.replaceAll("\"","\""));

        // For model "02" a missing sql is reported under "table_name", so the value is treated as
        // a table name there; for every other model, including null, it is reported under "sql".
        if ("02".equals(pageModel)) {
            if (sql == null || "".equals(sql)) {
                IpuUtility.errorCode("105", new String[]{"table_name"});
            }
            params.put("sql", sql);
            dao.executeUpdate("com.ai.ipu.dynamic.form.page", "createForm1", params);
        } else {
            if (sql == null || "".equals(sql)) {
                IpuUtility.errorCode("105", new String[]{"sql"});
            }
            params.put("sql", sql);
            dao.executeUpdate("com.ai.ipu.dynamic.form.page", "createDynamicForm", params);
        }

        // The result is 1 whatever executeUpdate returned, so callers cannot read an affected-row
        // count from it.
        return 1;
    }

    /**
     * Deletes by page code; pageModel is not validated, so null or any value other than "02" falls
     * to the "deleteDynamicForm" statement.
     */
    public int deletePage(String pageCode, String pageModel) throws Exception {
        if (pageCode == null || "".equals(pageCode)) {
            IpuUtility.errorCode("105", new String[]{"page_code"});
        }

        JMap params = new JsonMap();
        params.put("pageCode", pageCode);
        if ("02".equals(pageModel)) {
            dao.executeDelete("com.ai.ipu.dynamic.form.page", "deleteForm1", params);
        } else {
            dao.executeDelete("com.ai.ipu.dynamic.form.page", "deleteDynamicForm", params);
        }
        return 1;
    }

    /**
     * Renames a page and returns the row count from executeUpdate, for example 0 when no page has
     * that code; all three arguments are required.
     */
    public int updatePage(String pageCode, String pageModel, String pageName) throws Exception {

        if (pageCode == null || "".equals(pageCode)) {
            IpuUtility.errorCode("105", new String[]{"page_code"});
        }
        if (pageModel == null || "".equals(pageModel)) {
            IpuUtility.errorCode("105", new String[]{"page_model"});
        }
        if (pageName == null || "".equals(pageName)) {
            IpuUtility.errorCode("105", new String[]{"page_name"});
        }

        JMap params = new JsonMap();
        params.put("pageCode", pageCode);
        params.put("pageModel", pageModel);
        params.put("pageName", pageName);

        return dao.executeUpdate("com.ai.ipu.dynamic.form.page", "update", params);
    }

    /**
     * Copies the page_id, module_id, page_code, page_name, app_name and module_name columns into
     * Page objects; a column of another Java type than the cast expects causes a
     * ClassCastException.
     */
    private List<Page> transform(List<Map<String, Object>> results) {
        List<Page> list = new ArrayList<Page>();
        for (Map<String, Object> result : results) {
            Page page = new Page();
            page.setId((Long) result.get("page_id"));
            page.setModuleId((Long) result.get("module_id"));
            page.setCode((String) result.get("page_code"));
            page.setName((String) result.get("page_name"));
            page.setAppName((String) result.get("app_name"));
            page.setModuleName((String) result.get("module_name"));
            list.add(page);
        }
        return list;
    }
}
