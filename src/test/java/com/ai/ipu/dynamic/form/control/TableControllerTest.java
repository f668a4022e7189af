/*
 * Tests the table endpoints on a new module. Only t_order is listed as a table, and its columns
 * come back in ORDER_COLUMNS order. When several table names are sent, each column is tagged with
 * the index of its table name in the request list.
 */
package com.ai.ipu.dynamic.form.control;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.ai.ipu.dynamic.form.WebTestBase;

class TableControllerTest extends WebTestBase {
    /**
     * The exact column order the endpoints return for t_order.
     */
    private static final List<String> ORDER_COLUMNS = List.of("order_id", "order_no", "customer", "status", "created");

    @Test
    void tablesAreThoseOfTheModulesDatabaseOnly() throws Exception {
        String moduleId = createModule().get("id").toString();
        assertThat((List<Object>) postParams("/table/getAllTablesByModuleId", "moduleId", moduleId).get("data")).containsExactly("t_order");
    }

    @Test
    void columnsOfATable() throws Exception {
        String moduleId = createModule().get("id").toString();
        assertThat((List<Object>) postParams("/table/getAllColumnNameByTableName", "moduleId", moduleId, "tableName", "t_order").get("data"))
                .containsExactlyElementsOf(ORDER_COLUMNS);
    }

    @Test
    void columnsOfSeveralTablesKeepTheirTableIndex() throws Exception {
        Object moduleId = createModule().get("id");
        // The list is t_order, "", t_order. Indexes 0 and 2 give five columns each, 10 in all, and
        // the empty name at index 1 contributes no columns.
        List<Map<String, Object>> columns = rows(postJson("/table/getAllColumnNameByTableNames", Map.of("moduleId", moduleId, "tableNames", List.of("t_order", "", "t_order"))));
        assertThat(columns).hasSize(10).allSatisfy(c -> assertThat(c).containsEntry("tableName", "t_order"));
        assertThat(columns).filteredOn("tableIndex", 2).extracting(c -> c.get("columnName")).containsExactlyElementsOf(ORDER_COLUMNS);
        assertThat(columns).extracting(c -> c.get("tableIndex")).containsOnly(0, 2);
    }
}
