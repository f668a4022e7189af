/*
 * Each test calls createOrdersPage and then queries the resulting page through /report by its
 * pageCode. The expectations show four orders tagged per run: tag-1 Ann (status 1, January), tag-2
 * Amy (2, February), tag-3 Bob (1, March) and tag-4 Ben (3, April), where status 1 displays as
 * Open and 2 as Closed. Filters go in as the three input values (customer, status, created), and
 * results come back as rows, as render descriptions, or as CSV and Excel downloads. One test adds
 * a characteristic whose values come from SQL run on the business data.
 */
package com.ai.ipu.dynamic.form.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletResponse;

/** Rendering, querying and exporting a query form (/report, QueryFormController). */
class QueryFormControllerTest extends ReportTestBase {

    /**
     * Reads the pageCode field, so it only works after createOrdersPage has run in the same test.
     */
    private Map<String, Object> getResult(Map<String, Object> param, int pageSize, int pageNumber) throws Exception {
        return postJson("/report/getResult", Map.of("pageCode", pageCode, "pageSize", pageSize, "pageNumber", pageNumber, "param", param));
    }

    @Test
    void getResultFiltersByLikeInAndDateRangeAndDropsEmptyValues() throws Exception {
        createOrdersPage();
        // "A" matches Ann and Amy by part of the name; the empty string and the empty list add no
        // condition instead of matching nothing.
        assertEquals(List.of("Ann", "Amy"), customers(rows(getResult(param("A", "", List.of()), 10, 1))));
        // The status list acts as an IN filter: statuses 1 and 3 give Ann, Bob and Ben.
        assertEquals(List.of("Ann", "Bob", "Ben"), customers(rows(getResult(param("", List.of("1", "3"), ""), 10, 1))));
        // The range from 2025-02-01 to 2025-03-31 keeps Amy (Feb 10) and Bob (Mar 10).
        assertEquals(List.of("Amy", "Bob"), customers(rows(getResult(param("", List.of(), List.of("2025-02-01", "2025-03-31")), 10, 1))));
        // Filters are combined with AND: Ben matches "B" but fails both the status and the date,
        // so only Bob is left.
        assertEquals(List.of("Bob"), customers(rows(getResult(param("B", List.of("1"), List.of("2025-02-01", "2025-03-31")), 10, 1))));
    }

    @Test
    void getResultPagesWithTheTotalAndShowsCharacteristicValuesByDisplayValue() throws Exception {
        createOrdersPage();
        // Page 2 of size 3 over four rows holds just the fourth row, while total still counts all
        // four.
        Map<String, Object> answer = getResult(param("", "", ""), 3, 2);
        assertEquals(4, answer.get("total"));
        // A row holds the raw code under _status and the display value under status.
        Map<String, Object> ben = new HashMap<>(Map.of("order_no", tag + "-4", "customer", tag + "Ben", "_status", "3", "created", "2025-04-10 09:00:00"));
        ben.put("status", null); // 3 has no characteristic value
        assertEquals(List.of(ben), rows(answer));
        Map<String, Object> first = rows(getResult(param("", "", ""), 3, 1)).get(0);
        // The first row is Ann: the code 1 shows as Open.
        assertEquals(List.of("Open", "1"), List.of(first.get("status"), first.get("_status")));
    }

    @Test
    void getSelectParamAndGetResultRowsGiveTheRendersWithElementCharacteristicAndAttributes() throws Exception {
        createOrdersPage();
        // Input renders arrive in seq order.
        List<Map<String, Object>> inputs = rows(postParams("/report/getSelectParam", "pageCode", pageCode));
        assertEquals(List.of("Customer", "Status", "Created"), inputs.stream().map(r -> r.get("label")).toList());
        assertEquals(List.of("input", "multiSelect", "dateRange"), inputs.stream().map(r -> ((Map<?, ?>) r.get("pageElementDef")).get("code")).toList());
        // Only the Customer input carries popup attributes; popupName is the page name and
        // popupUrl is built from the page code.
        assertEquals(Map.of("popup", pageCode, "popupName", "Orders " + tag, "popupUrl", "http://127.0.0.1:8080/#/dynamicqueryform?pageCode=" + pageCode,
                "callback", "pickOrder"), inputs.get(0).get("pageElementRenderAttributes"));
        // The Status input's first characteristic use holds its mapping field, name and two
        // values.
        Map<?, ?> status = (Map<?, ?>) ((List<?>) inputs.get(1).get("viewModelCharacteristicUse")).get(0);
        assertEquals("status", status.get("mappingField"));
        assertEquals("Status", status.get("chaSpecName"));
        assertEquals(List.of("Open", "Closed"), ((List<Map<String, Object>>) status.get("viewModelCharacteristicValues")).stream().map(v -> v.get("displayValue")).toList());

        // Output renders follow the result column order, one characteristic use each.
        List<Map<String, Object>> outputs = rows(postParams("/report/getResultRows", "pageCode", pageCode));
        assertEquals(List.of("No", "Customer", "Status", "Created"), outputs.stream().map(r -> r.get("label")).toList());
        assertEquals(List.of("order_no", "customer", "status", "created"),
                outputs.stream().map(r -> ((Map<?, ?>) ((List<?>) r.get("viewModelCharacteristicUse")).get(0)).get("mappingField")).toList());
        // Attribute values are stored as strings, so ellipsis reads "true" or "false".
        assertEquals(Map.of("align", "right", "ellipsis", "true", "detail_url", "/order"), outputs.get(0).get("pageElementRenderAttributes"));
        assertEquals(Map.of("align", "left", "ellipsis", "false"), outputs.get(1).get("pageElementRenderAttributes"));
    }

    @Test
    void aCharacteristicWithSqlTakesItsValuesFromTheBusinessDatabase() throws Exception {
        createOrdersPage();
        // The rows go straight into the form database; exec returns the generated id, which the
        // next insert uses as spec_id.
        long spec = exec(FORM_URL, "INSERT INTO rb_spec (spec_code, spec_name, module_id) VALUES (?, 'Orders', ?)", tag, moduleId());
        // The derivation formula runs against the business table, and its value and name aliases
        // become value and displayValue in ORDER BY order.
        long cha = exec(FORM_URL, "INSERT INTO rb_cha_spec (code, cha_spec_name, spec_id, derivation_formula) VALUES (?, 'Customer', ?, ?)",
                tag + "sql", spec, "SELECT order_no AS value, customer AS name FROM t_order WHERE order_no LIKE '" + tag + "-%' ORDER BY order_no");
        String code = unique("q");
        // A separate page whose single select input is bound to the new characteristic through
        // specId.
        postJson("/report/createPage", Map.of("pageName", "By customer", "pageCode", code, "moduleId", moduleId(), "sql", SQL,
                "input", List.of(field("customer", "Customer", "select", 1, "specId", cha)), "output", List.of(field("customer", "Customer", "input", 1))));
        Map<?, ?> use = (Map<?, ?>) ((List<?>) rows(postParams("/report/getSelectParam", "pageCode", code)).get(0).get("viewModelCharacteristicUse")).get(0);
        List<Map<String, Object>> values = (List<Map<String, Object>>) use.get("viewModelCharacteristicValues");
        assertEquals(List.of(tag + "-1", tag + "-2", tag + "-3", tag + "-4"), values.stream().map(v -> v.get("value")).toList());
        assertEquals(List.of(tag + "Ann", tag + "Amy", tag + "Bob", tag + "Ben"), values.stream().map(v -> v.get("displayValue")).toList());
    }

    /**
     * The status filter 1, 2, 3 matches all four orders, so only the page size and the job decide
     * how many rows come out.
     */
    private MockHttpServletResponse export(String job, int pageSize) throws Exception {
        Map<String, Object> body = Map.of("fileName", "orders", "pageCode", pageCode, "pageSize", pageSize, "pageNumber", 1,
                "param", param("", List.of("1", "2", "3"), ""));
        return mvc.perform(post("/report/" + job).contentType(MediaType.APPLICATION_JSON).content(json.writeValueAsString(body)))
                .andReturn().getResponse();
    }

    @Test
    void exportsByCsvGiveTheQueriedRowsInTheFile() throws Exception {
        createOrdersPage();
        // The file starts with a byte-order mark, and fields are separated by pipes with CRLF line
        // ends.
        String head = "\uFEFFNo|Customer|Status|Created\r\n";
        String ann = tag + "-1|" + tag + "Ann|Open|2025-01-10 09:00:00\r\n";
        String amy = tag + "-2|" + tag + "Amy|Closed|2025-02-10 09:00:00\r\n";
        String bob = tag + "-3|" + tag + "Bob|Open|2025-03-10 09:00:00\r\n";
        String ben = tag + "-4|" + tag + "Ben||2025-04-10 09:00:00\r\n"; // 3 has no characteristic value
        // The paged job writes only page 1, which holds two rows, while the "All" job below
        // ignores paging and writes all four.
        MockHttpServletResponse page = export("exportByCsv", 2);
        assertEquals("text/csv;charset=UTF-8", page.getContentType());
        assertEquals(head + ann + amy, page.getContentAsString(StandardCharsets.UTF_8));
        assertEquals(head + ann + amy + bob + ben, export("exportAllByCsv", 2).getContentAsString(StandardCharsets.UTF_8));
    }

    @Test
    void exportsByExcelGiveTheQueriedRowsInTheWorkbook() throws Exception {
        createOrdersPage();
        List<String> head = List.of("No", "Customer", "Status", "Created");
        List<String> ann = List.of(tag + "-1", tag + "Ann", "Open", "2025-01-10 09:00:00");
        List<String> amy = List.of(tag + "-2", tag + "Amy", "Closed", "2025-02-10 09:00:00");
        List<String> bob = List.of(tag + "-3", tag + "Bob", "Open", "2025-03-10 09:00:00");
        List<String> ben = List.of(tag + "-4", tag + "Ben", "", "2025-04-10 09:00:00");
        // The same paging split as CSV; the sheet's first row is a title in the first cell, padded
        // with empty cells across the four columns.
        MockHttpServletResponse page = export("exportByExcel", 2);
        assertEquals("application/msexcel;charset=UTF-8", page.getContentType());
        assertEquals(List.of(List.of("Orders", "", "", ""), head, ann, amy), sheet(page));
        assertEquals(List.of(List.of("Orders", "", "", ""), head, ann, amy, bob, ben), sheet(export("exportAllByExcel", 2)));
    }

    /**
     * Reads each cell with getStringCellValue, which POI refuses for numeric cells, so every
     * written cell must be text; the row and cell iterators skip cells that were never created.
     */
    private static List<List<String>> sheet(MockHttpServletResponse response) throws Exception {
        List<List<String>> lines = new ArrayList<>();
        try (HSSFWorkbook wb = new HSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray()))) {
            for (Row row : wb.getSheetAt(0)) {
                List<String> line = new ArrayList<>();
                row.forEach(cell -> line.add(cell.getStringCellValue()));
                lines.add(line);
            }
        }
        return lines;
    }
}
