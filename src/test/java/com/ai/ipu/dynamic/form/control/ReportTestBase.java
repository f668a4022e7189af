package com.ai.ipu.dynamic.form.control;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.ai.ipu.dynamic.form.WebTestBase;

/**
 * A query form over df_business.t_order with rows of the test's own: customers tag+Ann/Amy/Bob/Ben, each test
 * narrowing to its rows with the customer filter (LIKE tag%).
 */
abstract class ReportTestBase extends WebTestBase {
    static final String SQL = "SELECT order_no, customer, status, created FROM t_order"
            + " WHERE customer = #{customer} AND status = #{status} AND created = #{created} ORDER BY order_no";
    /** The title rows of the Excel export. */
    static final String HEADER = "[[{'name':'Orders','rowspan':1,'colspan':4}],[{'name':'No','rowspan':1,'colspan':1},"
            + "{'name':'Customer','rowspan':1,'colspan':1},{'name':'Status','rowspan':1,'colspan':1},{'name':'Created','rowspan':1,'colspan':1}]]";

    protected final String tag = unique("r");
    protected String pageCode;

    static Map<String, Object> field(String column, String name, String element, int seq, Object... more) throws Exception {
        Map<String, Object> f = new HashMap<>(Map.of("column", column, "name", name, "elementId", element(element), "seq", seq, "spanColums", 1));
        for (int i = 0; i < more.length; i += 2) {
            f.put((String) more[i], more[i + 1]);
        }
        return f;
    }

    /** A characteristic of status with the values 1 Open and 2 Closed; returns its id. */
    protected long statusCharacteristic() throws Exception {
        long id = exec(FORM_URL, "INSERT INTO rb_cha_spec (code, cha_spec_name) VALUES (?, 'Status')", tag);
        exec(FORM_URL, "INSERT INTO rb_cha_spec_val (cha_spec_id, code, value, display_value, seq) VALUES (?, ?, '1', 'Open', 1), (?, ?, '2', 'Closed', 2)",
                id, tag + "1", id, tag + "2");
        return id;
    }

    /** Puts the four orders in t_order and creates the page over them; returns the page code. */
    protected String createOrdersPage() throws Exception {
        String[][] orders = {{"Ann", "1", "2025-01-10"}, {"Amy", "2", "2025-02-10"}, {"Bob", "1", "2025-03-10"}, {"Ben", "3", "2025-04-10"}};
        for (int i = 0; i < orders.length; i++) {
            exec(BUSINESS_URL, "INSERT INTO t_order (order_no, customer, status, created) VALUES (?, ?, ?, ?)",
                    tag + "-" + (i + 1), tag + orders[i][0], orders[i][1], orders[i][2] + " 09:00:00");
        }
        long status = statusCharacteristic();
        pageCode = unique("q");
        Map<String, Object> answer = postJson("/report/createPage", Map.of("pageName", "Orders " + tag, "pageCode", pageCode,
                "moduleId", moduleId(), "sql", SQL, "header", HEADER,
                "input", List.of(field("customer", "Customer", "input", 1, "popup", pageCode, "callback", "pickOrder"),
                        field("status", "Status", "multiSelect", 2, "specId", status), field("created", "Created", "dateRange", 3)),
                "output", List.of(field("order_no", "No", "input", 1, "align", "right", "ellipsis", true, "detailUrl", "/order"),
                        field("customer", "Customer", "input", 2), field("status", "Status", "select", 3, "specId", status),
                        field("created", "Created", "input", 4))));
        assertEquals("0", answer.get("code"), String.valueOf(answer));
        return pageCode;
    }

    /** The search values of a getResult or export body; the customer filter always narrows to this test's rows. */
    protected Map<String, Object> param(String customer, Object status, Object created) {
        return Map.of("customer", tag + customer, "status", status, "created", created);
    }

    /** The customers (without the tag) of result rows. */
    protected List<Object> customers(List<Map<String, Object>> rows) {
        return rows.stream().map(r -> (Object) ((String) r.get("customer")).substring(tag.length())).toList();
    }
}
