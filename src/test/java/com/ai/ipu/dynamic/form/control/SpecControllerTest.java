/*
 * Tests the spec endpoints over HTTP. It covers four cases: a spec made from characteristic rows
 * with a link between two of them, a spec made from SQL text, paging of specs by app, module and
 * name, and the plain result columns of a SQL text. Each test first makes its own module, so a
 * lookup by module id sees only the specs that test created. Characteristics that were stored are
 * looked up again through /chaSpec/getChaSpec and checked against the spec they belong to.
 */
package com.ai.ipu.dynamic.form.control;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;

import com.ai.ipu.dynamic.form.WebTestBase;

class SpecControllerTest extends WebTestBase {

    @Test
    void specIsCreatedWithItsCharacteristics() throws Exception {
        Map<String, Object> module = createModule();
        // A characteristic's code is its column plus table index and no two in the store may share
        // one, so a fresh table index keeps this run's codes apart from earlier runs'.
        int index = ThreadLocalRandom.current().nextInt(1_000_000_000);
        String code = unique("spec");
        // The two characteristics use ids 1 and 2 only inside this request, and linkRelationship
        // joins them by those ids. Only the customer characteristic carries an operator and a
        // value, so only that one is checked below.
        assertThat(postJson("/spec/createSpec", Map.of("moduleId", module.get("id"), "code", code, "name", "Orders " + code,
                "cha", List.of(Map.of("id", 1, "tableIndex", index, "tableName", "t_order", "columnName", "order_no", "chaSpecName", "Order no"),
                        Map.of("id", 2, "tableIndex", index, "tableName", "t_order", "columnName", "customer", "chaSpecName", "Customer", "operator", "=", "value", "Alice")),
                "linkRelationship", List.of(Map.of("left", 1, "right", 2))))).containsEntry("code", "0");

        // The module is new, so the first row of page 1 is the spec just created.
        Map<String, Object> spec = rows(postJson("/spec/getSpecByAppAndModuleAndNameWithPage", Map.of("moduleId", module.get("id"), "pageSize", 10, "pageNumber", 1))).get(0);
        // A spec built from characteristics has no SQL text, unlike the one in
        // specIsCreatedFromSql.
        assertThat(spec).containsEntry("specCode", code).containsEntry("moduleName", module.get("name")).containsEntry("sql", null);
        // singleElement requires exactly one characteristic with this code. The characteristic
        // must be tied to the new spec and must keep the table, column, operator and value that
        // were sent.
        assertThat(rows(postParams("/chaSpec/getChaSpec", "code", "customer" + index, "name", "", "valueType", "03"))).singleElement()
                .satisfies(cha -> assertThat(cha).containsEntry("specId", spec.get("specId")).containsEntry("tableName", "t_order")
                        .containsEntry("columnName", "customer").containsEntry("operator", "=").containsEntry("value", "Alice"));
    }

    @Test
    void specIsCreatedFromSql() throws Exception {
        Map<String, Object> module = createModule();
        // For a spec made from SQL, the characteristic's code is the column alias. A unique alias
        // therefore makes the lookup below match only this run's characteristic.
        String alias = unique("no_");
        String sql = "SELECT order_no AS " + alias + " FROM t_order";
        assertThat(postJson("/spec/createSpecBySql", Map.of("moduleId", module.get("id"), "code", unique("spec"), "name", "By SQL", "sql", sql,
                "cha", List.of(Map.of("columnName", alias, "chaSpecName", "Order no"))))).containsEntry("code", "0");

        Map<String, Object> spec = rows(postJson("/spec/getSpecByAppAndModuleAndNameWithPage", Map.of("moduleId", module.get("id"), "pageSize", 10, "pageNumber", 1))).get(0);
        // The SQL text is stored on the spec as given.
        assertThat(spec).containsEntry("sql", sql);
        // containsExactly with a single id means one characteristic matched, and it belongs to
        // this spec.
        assertThat(rows(postParams("/chaSpec/getChaSpec", "code", alias, "name", "Order no", "valueType", "03")))
                .extracting(cha -> cha.get("specId")).containsExactly(spec.get("specId"));
    }

    @Test
    void specsArePagedByAppModuleAndName() throws Exception {
        Map<String, Object> module = createModule();
        String prefix = unique("spec");
        // Makes two specs, prefix+"a" and prefix+"b", whose names are those codes with an "x" in
        // front.
        for (String suffix : List.of("a", "b")) {
            postJson("/spec/createSpecBySql", Map.of("moduleId", module.get("id"), "code", prefix + suffix, "name", "x" + prefix + suffix, "sql", "SELECT 1", "cha", List.of()));
        }

        // With pageSize 1 and pageNumber 2, one row is skipped and one is taken. total still
        // counts both specs, and the single row on the page is spec b, so a sorts before b.
        Map<String, Object> byApp = postJson("/spec/getSpecByAppAndModuleAndNameWithPage", Map.of("appId", module.get("appId"), "pageSize", 1, "pageNumber", 2));
        assertThat(byApp.get("total")).isEqualTo(2);
        assertThat(rows(byApp)).extracting(s -> s.get("specName")).containsExactly("x" + prefix + "b");
        // The name filter prefix+"a" matches the name "x"+prefix+"a" even though that name starts
        // with x. So names are matched by containment, and spec b is left out.
        Map<String, Object> byName = postJson("/spec/getSpecByAppAndModuleAndNameWithPage", Map.of("moduleId", module.get("id"), "name", prefix + "a", "pageSize", 10, "pageNumber", 1));
        assertThat(byName.get("total")).isEqualTo(1);
        assertThat(rows(byName)).extracting(s -> s.get("specCode")).containsExactly(prefix + "a");
    }

    @Test
    void resultRowsOfSqlAreItsPlainColumns() throws Exception {
        String moduleId = createModule().get("id").toString();
        // order_no keeps its table alias o. The unqualified customer has no tableName, and its
        // alias c is dropped in favour of the real column. COUNT(*) gives no entry at all. The
        // #{status} placeholder in WHERE does not stop the parse.
        assertThat(rows(postParams("/spec/getResultRowsBySql", "moduleId", moduleId,
                "sql", "SELECT o.order_no, customer AS c, COUNT(*) FROM t_order o WHERE status = #{status}")))
                .containsExactly(Map.of("columnName", "order_no", "tableName", "o"), Map.of("columnName", "customer"));
    }
}
