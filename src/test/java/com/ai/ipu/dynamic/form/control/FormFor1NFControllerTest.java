/*
 * Drives the single-table form endpoints under /form1 over MockMvc. Most tests first build a new
 * page over t_order with createPage, then call one job and check its answer or the rows left in
 * the dynamic_form and df_business databases. createPage fixes the layout the assertions rely on:
 * customer and status as search fields, and order_no and customer as result columns with display
 * attributes. insertOrder writes t_order rows directly over JDBC with a fixed created time, and
 * customerOf reads them back, so checks see the table itself. Unique page codes and customer names
 * keep tests and runs apart in the shared databases.
 */
package com.ai.ipu.dynamic.form.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.ai.ipu.dynamic.form.WebTestBase;

/** The single-table form jobs (/form1/*) over HTTP, on a page over df_business.t_order. */
@SuppressWarnings("unchecked")
class FormFor1NFControllerTest extends WebTestBase {

    // ---- the page jobs (FormFor1NFManagerController, and /getRows)

    @Test
    void getPageCodeGivesANewTwelveDigitCode() throws Exception {
        Object first = postParams("/form1/getPageCode").get("data");
        // Twelve lowercase hex digits, which is the shape of three four-digit groups.
        assertTrue(String.valueOf(first).matches("[0-9a-f]{12}"), String.valueOf(first));
        // A second call must give a different code, so each call draws a fresh one.
        assertNotEquals(first, postParams("/form1/getPageCode").get("data"));
    }

    @Test
    void vaildPageCodeAnswersOneForATakenCode() throws Exception {
        String code = createPage(unique("order"));
        // The answer comes in the top-level code field rather than in data: "1" means a page
        // already uses the code and "0" means the code is free.
        assertEquals("1", postParams("/form1/vaildPageCode", "pageCode", code).get("code"));
        assertEquals("0", postParams("/form1/vaildPageCode", "pageCode", unique("free")).get("code"));
    }

    @Test
    void getRowsDescribesTheTableColumns() throws Exception {
        // Keying the columns by columnName makes the check independent of the order in which the
        // columns come back.
        Map<String, Object> answer = postParams("/form1/getRows", "tableName", "t_order", "moduleId", moduleId().toString());
        Map<String, Map<String, Object>> columns = rows(answer).stream().collect(Collectors.toMap(r -> (String) r.get("columnName"), r -> r));
        assertEquals(List.of("created", "customer", "order_id", "order_no", "status"), columns.keySet().stream().sorted().collect(Collectors.toList()));
        assertEquals(true, columns.get("order_id").get("isKey"));
        // Each column gives its SQL type name, size, nullability, key flag and comment. Here
        // order_no is a non-null VARCHAR of size 32 that is not part of the key.
        assertEquals(Map.of("columnName", "order_no", "columnNameType", "VARCHAR", "columnSize", 32, "isNullable", false, "isKey", false,
                "comment", "order number"), columns.get("order_no"));
    }

    @Test
    void createPageStoresAFormOfModel02OverTheTable() throws Exception {
        String code = createPage(unique("order"));
        // Reads back the stored page: its model, its data source expression, and the mapping
        // fields of the characteristics flagged as searched key and as searched result, each
        // joined in seq order.
        List<Object> stored = dynamicForm("SELECT p.page_model, ds.expression,"
                + " (SELECT GROUP_CONCAT(c.mapping_field ORDER BY c.seq) FROM cb_view_model_cha c WHERE c.view_model_id = p.view_model_id AND c.is_searched_key = '1'),"
                + " (SELECT GROUP_CONCAT(c.mapping_field ORDER BY c.seq) FROM cb_view_model_cha c WHERE c.view_model_id = p.view_model_id AND c.is_searched_result = '1')"
                + " FROM cb_page p JOIN cb_view_model_data_source ds ON ds.view_model_id = p.view_model_id WHERE p.page_code = ?", code);
        // Model "02", the table name as the expression, customer,status as search fields and
        // order_no,customer as results, matching the input and output that createPage sends.
        assertEquals(List.of("02", "t_order", "customer,status", "order_no,customer"), stored);
        // A page sent without a tableName is refused with code 1, and nothing is created.
        Map<String, Object> noTable = postJson("/form1/createPage", Map.of("pageName", "x", "pageCode", unique("f1"), "moduleId", moduleId(),
                "input", List.of(), "output", List.of()));
        assertEquals(List.of("1", "table_name must not be empty"), List.of(noTable.get("code"), noTable.get("message")));
    }

    @Test
    void getFromFor1NFListsPagesByNameWithTableUrlAndTotal() throws Exception {
        String name = unique("listed");
        String code = createPage(name);
        // Listing by the unique page name finds exactly this page, with total 1.
        Map<String, Object> answer = postJson("/form1/getFromFor1NF", Map.of("name", name, "pageNumber", 1, "pageSize", 10));
        assertEquals(1, answer.get("total"));
        Map<String, Object> row = rows(answer).get(0);
        // The url ends in pageCode= followed by the page code, so each listed row links to its own
        // form.
        assertEquals(List.of(name, code, "t_order", "http://127.0.0.1:8080/#/dynamicsheet?pageCode=" + code),
                List.of(row.get("name"), row.get("code"), row.get("tableName"), row.get("url")));
    }

    @Test
    void updatePageChangesNameLabelsAndAttributes() throws Exception {
        String code = createPage(unique("order"));
        List<Map<String, Object>> input = new ArrayList<>();
        // Each search entry reuses the id, characteristic id, element and seq of the render that
        // getSelectParam returns, so the existing renders are edited. Only the label changes, to
        // In plus the old label, and spanColums becomes 2.
        for (Map<String, Object> render : rows(postParams("/form1/getSelectParam", "pageCode", code))) {
            input.add(Map.of("renderId", render.get("id"), "viewModelChaId", render.get("viewModelCharacteristicId"), "elementId", render.get("elementId"),
                    "name", "In " + render.get("label"), "seq", render.get("seq"), "spanColums", 2));
        }
        List<Map<String, Object>> output = new ArrayList<>();
        // Result entries likewise reuse their render ids and get Out labels and new align,
        // ellipsis and detailUrl values.
        for (Map<String, Object> render : rows(postParams("/form1/getResultRows", "pageCode", code))) {
            output.add(Map.of("renderId", render.get("id"), "viewModelChaId", render.get("viewModelCharacteristicId"),
                    "name", "Out " + render.get("label"), "seq", render.get("seq"), "align", "center", "ellipsis", false, "detailUrl", "/changed"));
        }
        Map<String, Object> answer = postJson("/form1/updatePage", Map.of("pageCode", code, "pageName", "Renamed", "input", input, "output", output));
        assertEquals("0", answer.get("code"), String.valueOf(answer.get("message")));

        assertEquals("Renamed", data(postParams("/form1/getPage", "pageCode", code)).get("name"));
        List<Map<String, Object>> search = rows(postParams("/form1/getSelectParam", "pageCode", code));
        assertEquals(List.of("In Customer", "In Status"), search.stream().map(r -> r.get("label")).collect(Collectors.toList()));
        // Status had popup and callback attributes, but the input sent none, so after the update
        // its attribute map is empty.
        assertEquals(Map.of(), search.get(1).get("pageElementRenderAttributes"));
        Map<String, Object> result = rows(postParams("/form1/getResultRows", "pageCode", code)).get(1);
        assertEquals("Out Customer", result.get("label"));
        // The customer result column now holds exactly the values sent. Ellipsis is stored as the
        // string "false", and detailUrl comes back under the key detail_url.
        assertEquals(Map.of("align", "center", "ellipsis", "false", "detail_url", "/changed"), result.get("pageElementRenderAttributes"));
    }

    @Test
    void deletePageRemovesThePageWithItsParts() throws Exception {
        String code = createPage(unique("order"));
        // Collects the page id, the view model id and a comma-separated list of render ids before
        // deleting, because they can no longer be found by code afterwards.
        String ids = "SELECT p.page_id, p.view_model_id, (SELECT GROUP_CONCAT(r.page_render_id) FROM cb_page_render r WHERE r.page_id = p.page_id)"
                + " FROM cb_page p WHERE p.page_code = ?";
        List<Object> page = dynamicForm(ids, code);
        assertEquals("0", postParams("/form1/deletePage", "pageCode", code).get("code"));
        // After the delete, the code reads as free again.
        assertEquals("0", postParams("/form1/vaildPageCode", "pageCode", code).get("code"));
        // FIND_IN_SET matches the attribute uses against the comma list of the former render ids.
        List<Object> left = dynamicForm("SELECT (SELECT COUNT(*) FROM cb_view_model WHERE view_model_id = ?), (SELECT COUNT(*) FROM cb_view_model_data_source WHERE view_model_id = ?),"
                + " (SELECT COUNT(*) FROM cb_view_model_cha WHERE view_model_id = ?), (SELECT COUNT(*) FROM cb_page_render WHERE page_id = ?),"
                + " (SELECT COUNT(*) FROM cb_page_render_attr_use WHERE FIND_IN_SET(page_render_id, ?))", page.get(1), page.get(1), page.get(1), page.get(0), page.get(2));
        // Zero rows must be left in each of the five tables.
        assertEquals(List.of(0L, 0L, 0L, 0L, 0L), left, "view model, data source, characteristics, renders, attributes left");
    }

    // ---- the form jobs (FormFor1NFController)

    @Test
    void getPageGivesThePageWithItsTable() throws Exception {
        String name = unique("order");
        String code = createPage(name);
        Map<String, Object> page = data(postParams("/form1/getPage", "pageCode", code));
        // The expected module id is turned into an int so it compares equal to the Integer that
        // Jackson makes of a small JSON number.
        assertEquals(List.of(code, name, ((Number) moduleId()).intValue(), "t_order"),
                List.of(page.get("code"), page.get("name"), page.get("moduleId"), ((Map<?, ?>) page.get("viewModelDataSource")).get("expression")));
    }

    @Test
    void renderGivesTheResultColumnsInOrder() throws Exception {
        String code = createPage(unique("order"));
        // render answers a bare JSON array rather than the usual code and data wrapper, so the
        // response is read directly instead of through postParams and rows.
        String text = mvc.perform(post("/form1/render").param("pageCode", code)).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        List<Map<String, Object>> renders = json.readValue(text, List.class);
        // Only the result columns come back, in seq order; the search fields are not included.
        assertEquals(List.of("Order no", "Customer"), renders.stream().map(r -> r.get("label")).collect(Collectors.toList()));
        assertEquals(List.of("1", "1"), renders.stream().map(r -> r.get("renderType")).collect(Collectors.toList()));
    }

    @Test
    void getSelectParamGivesTheSearchFieldsWithElementColumnAndPopup() throws Exception {
        String name = unique("order");
        String code = createPage(name);
        List<Map<String, Object>> search = rows(postParams("/form1/getSelectParam", "pageCode", code));
        // Search fields come in seq order, each with the code of its element definition: input for
        // customer and select for status.
        assertEquals(List.of("Customer", "Status"), search.stream().map(r -> r.get("label")).collect(Collectors.toList()));
        assertEquals(List.of("input", "select"), search.stream().map(r -> ((Map<?, ?>) r.get("pageElementDef")).get("code")).collect(Collectors.toList()));
        // The characteristic use names the t_order column that the field maps to.
        assertEquals("status", ((List<Map<String, Object>>) search.get(1).get("viewModelCharacteristicUse")).get(0).get("mappingField"));
        // Beside popup and callback, the answer adds popupUrl and popupName, taken from the popup
        // page's code and name. Here the page pops up itself, so both come from this page.
        assertEquals(Map.of("popup", code, "popupUrl", "http://127.0.0.1:8080/#/dynamicqueryform?pageCode=" + code, "popupName", name, "callback", "pickStatus"),
                search.get(1).get("pageElementRenderAttributes"));
    }

    @Test
    void getResultRowsGivesTheResultColumnsWithAttributes() throws Exception {
        String code = createPage(unique("order"));
        List<Map<String, Object>> result = rows(postParams("/form1/getResultRows", "pageCode", code));
        // Attribute values come back as strings, and a column created without a detailUrl has no
        // detail_url key at all.
        assertEquals(Map.of("align", "left", "ellipsis", "false"), result.get(0).get("pageElementRenderAttributes"));
        assertEquals(Map.of("align", "right", "ellipsis", "true", "detail_url", "/order"), result.get(1).get("pageElementRenderAttributes"));
    }

    @Test
    void getPrimaryKeyGivesTheKeyColumn() throws Exception {
        Map<String, Object> answer = postParams("/form1/getPrimaryKey", "pageCode", createPage(unique("order")));
        // t_order has a single key column, so the total is 1 and the only row is order_id, flagged
        // as a key.
        assertEquals(1, answer.get("total"));
        assertEquals(List.of("order_id", true), List.of(rows(answer).get(0).get("name"), rows(answer).get(0).get("key")));
    }

    @Test
    void insertAddsTheRowAndGivesTheNewKey() throws Exception {
        String code = createPage(unique("order"));
        String customer = unique("ins");
        // With increase true, the insert succeeds despite notAColumn, which is not a column of
        // t_order, and returns the generated key in data.primaryKey.
        Map<String, Object> answer = postJson("/form1/insert", Map.of("pageCode", code, "increase", true,
                "attrs", Map.of("order_no", "I1", "customer", customer, "status", "1", "notAColumn", "x")));
        long id = ((Number) data(answer).get("primaryKey")).longValue();
        assertEquals(customer, customerOf(id));
        // With increase false, no key is returned and data is null.
        assertNull(postJson("/form1/insert", Map.of("pageCode", code, "increase", false, "attrs", Map.of("order_no", "I2"))).get("data"));
    }

    @Test
    void selectOneGivesTheRowWithItsDateFormatted() throws Exception {
        String code = createPage(unique("order"));
        // insertOrder stores a fixed created time, so selectOne must return it as text in
        // year-month-day hour:minute:second form.
        long id = insertOrder("S1", unique("one"), "2");
        Map<String, Object> row = data(postJson("/form1/selectOne", Map.of("pageCode", code, "attrs", Map.of("order_id", id))));
        assertEquals(List.of("S1", "2", "2026-06-01 08:30:00"), List.of(row.get("order_no"), row.get("status"), row.get("created")));
        // A key with no row gives null data.
        assertNull(postJson("/form1/selectOne", Map.of("pageCode", code, "attrs", Map.of("order_id", -1))).get("data"));
    }

    @Test
    void selectGivesAPageOfTheMatchingRowsAndTheirTotal() throws Exception {
        String code = createPage(unique("order"));
        String prefix = unique("sel");
        insertOrder("L1", prefix + "a", "1");
        insertOrder("L2", prefix + "b", "1");
        insertOrder("L3", prefix + "c", "2");
        // Page 1 of size 2 over three customers that share the prefix: total counts all three
        // matches while only two rows come back.
        Map<String, Object> answer = select(code, Map.of("customer", prefix), 1, 2);
        assertEquals(3, answer.get("total"));
        assertEquals(2, rows(answer).size());
        assertTrue(rows(answer).stream().allMatch(r -> ((String) r.get("customer")).startsWith(prefix)), rows(answer).toString());
    }

    @Test
    void vaildPrimaryKeyAnswersOneForATakenKey() throws Exception {
        String code = createPage(unique("order"));
        long id = insertOrder("V1", unique("key"), "1");
        // This job answers inside data, in its own code field: "1" when the key exists and "0"
        // when it does not. data() checks that the outer code is "0" in both cases.
        assertEquals("1", data(postJson("/form1/vaildPrimaryKey", Map.of("pageCode", code, "attrs", Map.of("order_id", id)))).get("code"));
        assertEquals("0", data(postJson("/form1/vaildPrimaryKey", Map.of("pageCode", code, "attrs", Map.of("order_id", -1)))).get("code"));
    }

    @Test
    void updateChangesTheRowOfTheKey() throws Exception {
        String code = createPage(unique("order"));
        long id = insertOrder("U1", unique("old"), "1");
        String customer = unique("new");
        // Only the key and the column to change are sent; the row is found by order_id and its
        // customer replaced.
        assertEquals("0", postJson("/form1/update", Map.of("pageCode", code, "attrs", Map.of("order_id", id, "customer", customer))).get("code"));
        assertEquals(customer, customerOf(id));
    }

    @Test
    void deleteRemovesTheRowOfTheKey() throws Exception {
        String code = createPage(unique("order"));
        long id = insertOrder("D1", unique("del"), "1");
        assertEquals("0", postJson("/form1/delete", Map.of("pageCode", code, "attrs", Map.of("order_id", id))).get("code"));
        assertNull(customerOf(id));
        // The second delete of the same key answers 1 because no row matched.
        assertEquals("1", postJson("/form1/delete", Map.of("pageCode", code, "attrs", Map.of("order_id", id))).get("code"), "nothing left to delete");
    }

    // ---- the rules the jobs rest on

    @Test
    void updateAndDeleteWithoutThePrimaryKeyAnswerOneAndChangeNothing() throws Exception {
        String code = createPage(unique("order"));
        String customer = unique("kept");
        long id = insertOrder("K1", customer, "1");
        // Without order_id in attrs, both jobs refuse with code 1 and a message naming the missing
        // key column, and the row keeps its customer.
        for (String job : List.of("/form1/update", "/form1/delete")) {
            Map<String, Object> answer = postJson(job, Map.of("pageCode", code, "attrs", Map.of("customer", "changed")));
            assertEquals(List.of("1", "The value of order_id is missing"), List.of(answer.get("code"), answer.get("message")), job);
        }
        assertEquals(customer, customerOf(id));
    }

    @Test
    void selectFiltersByTextPrefixAndChoiceAndDropsEmptyValues() throws Exception {
        String code = createPage(unique("order"));
        String prefix = unique("flt");
        insertOrder("F1", prefix + "a", "1");
        insertOrder("F2", prefix + "b", "2");
        insertOrder("F3", "x" + prefix, "2");
        // Customer matches as a prefix: F3 contains the prefix but does not start with it, so it
        // never matches. Status matches exactly, which leaves only F2.
        Map<String, Object> byChoice = select(code, Map.of("customer", prefix, "status", "2"), 1, 10);
        assertEquals(1, byChoice.get("total"));
        assertEquals(prefix + "b", rows(byChoice).get(0).get("customer"));
        // With status empty, only the prefix condition applies, so F1 and F2 match and F3 still
        // does not, giving a total of 2.
        assertEquals(2, select(code, Map.of("customer", prefix, "status", ""), 1, 10).get("total"), "an empty value drops its condition");
    }

    // ---- helpers

    /** A form over t_order: searched by customer (text) and status (single choice, popup to itself), showing order_no and customer. */
    private String createPage(String name) throws Exception {
        String code = unique("f1");
        // The status field pops up this page's own code. Element ids are looked up by code in
        // cb_page_element_def.
        Map<String, Object> status = new HashMap<>(Map.of("column", "status", "name", "Status", "elementId", element("select"), "seq", 2, "spanColums", 1));
        status.putAll(Map.of("popup", code, "callback", "pickStatus"));
        List<Object> input = List.of(Map.of("column", "customer", "name", "Customer", "elementId", element("input"), "seq", 1, "spanColums", 1), status);
        // Result columns carry align and ellipsis, and only customer carries a detailUrl; the
        // attribute tests read these back.
        List<Object> output = List.of(Map.of("column", "order_no", "name", "Order no", "seq", 1, "spanColums", 1, "align", "left", "ellipsis", false),
                Map.of("column", "customer", "name", "Customer", "seq", 2, "spanColums", 1, "align", "right", "ellipsis", true, "detailUrl", "/order"));
        Map<String, Object> answer = postJson("/form1/createPage", Map.of("pageName", name, "pageCode", code, "moduleId", moduleId(), "tableName", "t_order",
                "input", input, "output", output));
        // Fails the calling test at once, showing the server's message, if the page was not
        // stored.
        assertEquals("0", answer.get("code"), String.valueOf(answer.get("message")));
        return code;
    }

    private Map<String, Object> select(String code, Map<String, Object> attrs, int pageNumber, int pageSize) throws Exception {
        // attrs holds search values keyed by column name.
        return postJson("/form1/select", Map.of("pageCode", code, "attrs", attrs, "pageNumber", pageNumber, "pageSize", pageSize));
    }

    private static Map<String, Object> data(Map<String, Object> answer) {
        // Checks success before unwrapping, so a failed job shows its message rather than a null
        // or a cast error later on.
        assertEquals("0", answer.get("code"), String.valueOf(answer.get("message")));
        return (Map<String, Object>) answer.get("data");
    }

    private static long insertOrder(String orderNo, String customer, String status) throws Exception {
        // Writes straight into t_order over JDBC, bypassing the form endpoints, and returns the
        // generated order_id.
        return exec(BUSINESS_URL, "INSERT INTO t_order (order_no, customer, status, created) VALUES (?, ?, ?, '2026-06-01 08:30:00')",
                orderNo, customer, status);
    }

    /** The first row of a query on dynamic_form. */
    private static List<Object> dynamicForm(String sql, Object... params) throws Exception {
        List<Object> row = firstRow(FORM_URL, sql, params);
        // A missing row fails here rather than as a null pointer in the caller.
        assertNotNull(row, "no row");
        return row;
    }

    private static String customerOf(long id) throws Exception {
        List<Object> row = firstRow(BUSINESS_URL, "SELECT customer FROM t_order WHERE order_id = ?", id);
        // Null when the row is gone, which the delete test relies on.
        return row == null ? null : (String) row.get(0);
    }
}
