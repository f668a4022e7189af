/*
 * Covers the life of a query form page: drawing a free code, reading placeholders and columns from
 * SQL, creating, listing, updating and deleting. Most tests build the orders page with
 * createOrdersPage and then read it back through /report. Some checks go straight to the form
 * database with exec and a count query to see which rows exist. The update test sends back the ids
 * it read from the renders, so the changes apply to the existing rows, and it then reads them
 * again to compare labels and attributes.
 */
package com.ai.ipu.dynamic.form.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** Building query forms (/report, QueryFormManagerController). */
class QueryFormManagerControllerTest extends ReportTestBase {

    @Test
    void getPageCodeGivesAFreeCodeThatVaildPageCodeRefusesOnceTaken() throws Exception {
        // The code comes back in the data field as twelve lowercase hex characters.
        String code = (String) postParams("/report/getPageCode").get("data");
        assertTrue(code.matches("[0-9a-f]{12}"), code);
        // A response code of "0" means the code is still free; it becomes "1" once a page uses it.
        assertEquals("0", postParams("/report/vaildPageCode", "pageCode", code).get("code"));
        createOrdersPage();
        assertEquals("1", postParams("/report/vaildPageCode", "pageCode", pageCode).get("code"));
    }

    @Test
    void getSelectParamBySqlAndGetResultRowsBySqlReadThePlaceholdersAndColumns() throws Exception {
        // Only the filter columns customer, status and created come back, with their database
        // types and in SQL order; order_no is an output only.
        Map<String, Object> params = postParams("/report/getSelectParamBySql", "sql", SQL, "moduleId", moduleId().toString());
        assertEquals(List.of(Map.of("columnName", "customer", "columnNameType", "VARCHAR"), Map.of("columnName", "status", "columnNameType", "VARCHAR"),
                Map.of("columnName", "created", "columnNameType", "DATETIME")), params.get("data"));
        // The output columns come back as a bare list of names in select order.
        assertEquals(List.of("order_no", "customer", "status", "created"),
                postParams("/report/getResultRowsBySql", "sql", SQL, "moduleId", moduleId().toString()).get("data"));
    }

    @Test
    void createPageGivesThePageItsViewModelAndDataSource() throws Exception {
        createOrdersPage();
        // Besides code, name and moduleId, the page data nests the view model with its header and
        // the data source with the SQL expression.
        Map<String, Object> page = (Map<String, Object>) postParams("/report/getPage", "pageCode", pageCode).get("data");
        assertEquals(List.of(pageCode, "Orders " + tag, moduleId()), List.of(page.get("code"), page.get("name"), page.get("moduleId")));
        assertEquals(HEADER, ((Map<?, ?>) page.get("viewModel")).get("header"));
        assertEquals(SQL, ((Map<?, ?>) page.get("viewModelDataSource")).get("expression"));
        // One key and name pair per output column, in column order.
        assertEquals(List.of(Map.of("key", "order_no", "name", "No"), Map.of("key", "customer", "name", "Customer"), Map.of("key", "status", "name", "Status"),
                Map.of("key", "created", "name", "Created")), postParams("/report/getResultRowsKeyAndResultRowsName", "pageCode", pageCode).get("data"));
    }

    @Test
    void getQueryFormListsPagesByCodeAndNameWithUrlAndTotal() throws Exception {
        createOrdersPage();
        // The tag is in the page name "Orders " + tag, so a name search on it finds just this
        // page.
        Map<String, Object> byName = postJson("/report/getQueryForm", Map.of("name", tag, "pageSize", 10, "pageNumber", 1));
        assertEquals(1, byName.get("total"));
        Map<String, Object> row = rows(byName).get(0);
        // The listing URL points at dynamicform, while the popup URL of a render points at
        // dynamicqueryform.
        assertEquals(List.of(pageCode, "Orders " + tag, "http://127.0.0.1:8080/#/dynamicform?pageCode=" + pageCode),
                List.of(row.get("code"), row.get("name"), row.get("url")));
        // Searching by code gives the same single row.
        assertEquals(List.of(row), rows(postJson("/report/getQueryForm", Map.of("code", pageCode, "pageSize", 10, "pageNumber", 1))));
    }

    @Test
    void updatePageChangesLabelsAndAttributesReadBackByTheRenders() throws Exception {
        createOrdersPage();
        List<Map<String, Object>> inputs = rows(postParams("/report/getSelectParam", "pageCode", pageCode));
        List<Map<String, Object>> outputs = rows(postParams("/report/getResultRows", "pageCode", pageCode));
        // A characteristic with no spec and no values, used to rebind the first input.
        long noValues = exec(FORM_URL, "INSERT INTO rb_cha_spec (code, cha_spec_name) VALUES (?, 'No values')", tag + "n");
        List<Map<String, Object>> input = new ArrayList<>();
        for (Map<String, Object> r : inputs) {
            // Render, characteristic and element ids come from the existing renders, so the update
            // changes those rows in place; the popup is set only on seq 3, though every field
            // sends the callback.
            Map<String, Object> field = new HashMap<>(Map.of("renderId", r.get("id"), "viewModelChaId", r.get("viewModelCharacteristicId"), "elementId", r.get("elementId"),
                    "name", "In " + r.get("label"), "seq", r.get("seq"), "spanColums", 2, "popup", r.get("seq").equals(3) ? pageCode : "", "callback", "pick"));
            // Rebinding Customer (seq 1) shows that specId changes the characteristic a render
            // points at.
            if (r.get("seq").equals(1)) {
                field.put("specId", noValues);
            }
            input.add(field);
        }
        List<Map<String, Object>> output = new ArrayList<>();
        // Every output gets center alignment; ellipsis is a boolean that is true only for seq 2,
        // which alone also gets a detailUrl.
        for (Map<String, Object> r : outputs) {
            output.add(Map.of("renderId", r.get("id"), "viewModelChaId", r.get("viewModelCharacteristicId"), "elementId", r.get("elementId"),
                    "name", "Out " + r.get("label"), "seq", r.get("seq"), "spanColums", 1, "align", "center", "ellipsis", r.get("seq").equals(2),
                    "detailUrl", r.get("seq").equals(2) ? "/customer" : ""));
        }
        Map<String, Object> answer = postJson("/report/updatePage", Map.of("pageCode", pageCode, "pageName", "Renamed", "input", input, "output", output));
        // The response itself is the assertion message, so a failing update shows the server's
        // answer.
        assertEquals("0", answer.get("code"), String.valueOf(answer));

        inputs = rows(postParams("/report/getSelectParam", "pageCode", pageCode));
        assertEquals(List.of("In Customer", "In Status", "In Created"), inputs.stream().map(r -> r.get("label")).toList());
        assertEquals(noValues, ((Number) ((Map<?, ?>) ((List<?>) inputs.get(0).get("viewModelCharacteristicUse")).get(0)).get("chaSpecId")).longValue());
        // Inputs with an empty popup keep no attributes, so the callback is dropped there; the
        // popupName follows the new page name.
        assertEquals(List.of(Map.of(), Map.of(), Map.of("popup", pageCode, "popupName", "Renamed", "callback", "pick",
                "popupUrl", "http://127.0.0.1:8080/#/dynamicqueryform?pageCode=" + pageCode)), inputs.stream().map(r -> r.get("pageElementRenderAttributes")).toList());
        outputs = rows(postParams("/report/getResultRows", "pageCode", pageCode));
        assertEquals(List.of("Out No", "Out Customer", "Out Status", "Out Created"), outputs.stream().map(r -> r.get("label")).toList());
        // An empty detailUrl stores no detail_url, and the boolean ellipsis is stored as the
        // string "false".
        assertEquals(Map.of("align", "center", "ellipsis", "false"), outputs.get(0).get("pageElementRenderAttributes"));
        assertEquals(Map.of("align", "center", "ellipsis", "true", "detail_url", "/customer"), outputs.get(1).get("pageElementRenderAttributes"));
        assertEquals("Renamed", ((Map<?, ?>) postParams("/report/getPage", "pageCode", pageCode).get("data")).get("name"));
    }

    @Test
    void deletePageRemovesThePageWithAllItsParts() throws Exception {
        createOrdersPage();
        Map<?, ?> page = (Map<?, ?>) postParams("/report/getPage", "pageCode", pageCode).get("data");
        List<Map<String, Object>> renders = new ArrayList<>(rows(postParams("/report/getSelectParam", "pageCode", pageCode)));
        renders.addAll(rows(postParams("/report/getResultRows", "pageCode", pageCode)));
        // Ids of all seven renders, three inputs and four outputs, joined for the IN lists below.
        String renderIds = renders.stream().map(r -> r.get("id").toString()).collect(Collectors.joining(","));
        String chaIds = renders.stream().map(r -> r.get("viewModelCharacteristicId").toString()).collect(Collectors.joining(","));
        Object vm = ((Map<?, ?>) page.get("viewModel")).get("id");
        // A single query sums the row counts of every table that holds part of the page, so the
        // before and after checks each need one number.
        String parts = "SELECT (SELECT COUNT(*) FROM cb_page WHERE page_id = " + page.get("id") + ")"
                + " + (SELECT COUNT(*) FROM cb_view_model WHERE view_model_id = " + vm + ")"
                + " + (SELECT COUNT(*) FROM cb_view_model_data_source WHERE view_model_id = " + vm + ")"
                + " + (SELECT COUNT(*) FROM cb_view_model_cha WHERE view_model_id = " + vm + ")"
                + " + (SELECT COUNT(*) FROM cb_view_model_cha_val WHERE vm_spec_cha_id IN (" + chaIds + "))"
                + " + (SELECT COUNT(*) FROM cb_page_render WHERE page_id = " + page.get("id") + ")"
                + " + (SELECT COUNT(*) FROM cb_page_render_attr_use WHERE page_render_id IN (" + renderIds + "))";
        // 1 page, 1 view model, 1 data source, 7 characteristics with 2 + 2 values, 7 renders with 2 + 4 * 2 + 1 attributes
        assertEquals(32, count(parts));

        // After deletion every one of those counts is zero, and the page code is free again.
        assertEquals("0", postParams("/report/deletePage", "pageCode", pageCode).get("code"));
        assertEquals(0, count(parts));
        assertEquals("0", postParams("/report/vaildPageCode", "pageCode", pageCode).get("code"));
    }

    /**
     * The summed COUNT may come back as any Number subtype, so it is read through longValue.
     */
    private static long count(String sql) throws Exception {
        return ((Number) firstRow(FORM_URL, sql).get(0)).longValue();
    }
}
