/*
 * Drives the module endpoints through MockMvc and checks the JSON they return. Each test first
 * makes a module with createModule and then reads it back by its app, from the full list, page by
 * page, or as an exported spec file. The module map that comes back, with its joined app and
 * database names, is the expected value that later lookups must match entry for entry. The export
 * test first adds two specs to the module, one built from table characteristics and one from SQL.
 * It then compares the file against the exact structure the exporter builds from them.
 */
package com.ai.ipu.dynamic.form.control;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;

import com.ai.ipu.dynamic.form.WebTestBase;

class ModuleControllerTest extends WebTestBase {

    @Test
    void createdModuleIsListedWithItsAppAndDatabase() throws Exception {
        Map<String, Object> module = createModule();
        assertThat(module.get("appName")).asString().startsWith("app");
        assertThat(module.get("databaseName")).asString().startsWith("db");

        // containsExactly holds because the module's app carries no other module, and every field
        // must equal the created map, including appName and databaseName.
        assertThat(rows(postParams("/module/getModuleByAppId", "appId", module.get("appId").toString()))).containsExactly(module);
        // Only contains is checked, since the full list also holds modules made by other tests.
        assertThat(rows(postParams("/module/getAllModule"))).contains(module);
    }

    @Test
    void modulesArePagedByAppAndName() throws Exception {
        Map<String, Object> first = createModule();
        String second = unique("module");
        // A second module in the same app and database, named "x" plus a fresh string, so that a
        // later name search can hit only this module.
        postJson("/module/createModule", Map.of("name", "x" + second, "appId", first.get("appId"), "databaseId", first.get("databaseId")));

        // With a page size of 1, page 2 of the app's two modules is the second one created, and
        // total still counts both.
        Map<String, Object> page = postJson("/module/getModuleByAppIdAndNameWithPage", Map.of("appId", first.get("appId"), "pageSize", 1, "pageNumber", 2));
        assertThat(page.get("total")).isEqualTo(2);
        assertThat(rows(page)).extracting(m -> m.get("name")).containsExactly("x" + second);
        // No appId is given, so the search spans all apps; the name search finds "x" + second from
        // the bare second, so it matches on part of the name.
        Map<String, Object> byName = postJson("/module/getModuleByAppIdAndNameWithPage", Map.of("name", second, "pageSize", 10, "pageNumber", 1));
        assertThat(byName.get("total")).isEqualTo(1);
        assertThat(rows(byName)).extracting(m -> m.get("appId")).containsExactly(first.get("appId"));
    }

    @Test
    void exportJsonGivesTheModulesSpecsAsAFile() throws Exception {
        Map<String, Object> module = createModule();
        // The index ends up inside exported keys and field names: with index 7 the expected keys
        // are BC_TABLE7, order_no7 and customer7.
        int index = ThreadLocalRandom.current().nextInt(1_000_000_000); // see SpecControllerTest
        String code = unique("spec");
        // Two characteristics on one table, joined by a link from characteristic 1 (order_no) to
        // characteristic 2 (customer).
        postJson("/spec/createSpec", Map.of("moduleId", module.get("id"), "code", code, "name", "Orders",
                "cha", List.of(Map.of("id", 1, "tableIndex", index, "tableName", "t_order", "columnName", "order_no", "chaSpecName", "Order no"),
                        Map.of("id", 2, "tableIndex", index, "tableName", "t_order", "columnName", "customer", "chaSpecName", "Customer")),
                "linkRelationship", List.of(Map.of("left", 1, "right", 2))));
        // A SQL-backed spec with no characteristics; it exports only NAME and SQL.
        postJson("/spec/createSpecBySql", Map.of("moduleId", module.get("id"), "code", code + "s", "name", "By SQL", "sql", "SELECT 1", "cha", List.of()));

        // The id goes as a form parameter, and the raw response is kept so its headers can be
        // read.
        MockHttpServletResponse response = mvc.perform(post("/module/exportJsonById").param("id", module.get("id").toString())).andReturn().getResponse();
        // The download file name is the module name with a .json suffix.
        assertThat(response.getHeader("Content-Disposition")).endsWith(module.get("name") + ".json");
        // Specs are exported in creation order; the link's left side becomes SRC_COLUMN/SRC_IDX,
        // the right side becomes DST_COLUMN/DST_IDX, and LINK_TYPE is "=".
        assertThat(json.readValue(response.getContentAsString(StandardCharsets.UTF_8), List.class)).containsExactly(
                Map.of("NAME", code, "BC_TABLE" + index, "t_order",
                        "FIELD", List.of(Map.of("NAME", "order_no" + index, "SRC_COLUMN", "order_no", "TABLE_IDX", index),
                                Map.of("NAME", "customer" + index, "SRC_COLUMN", "customer", "TABLE_IDX", index)),
                        "BC_LINK", List.of(Map.of("DST_COLUMN", "customer", "DST_IDX", index, "LINK_TYPE", "=", "SRC_COLUMN", "order_no", "SRC_IDX", index))),
                Map.of("NAME", code + "s", "SQL", "SELECT 1"));
    }
}
