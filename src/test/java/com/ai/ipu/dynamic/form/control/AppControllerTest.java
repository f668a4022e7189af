/*
 * Exercises the app endpoints over HTTP. A created app shows in the full list with the fields it
 * was posted with, and a paged search by part of a name returns the right slice and total.
 */
package com.ai.ipu.dynamic.form.control;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.ai.ipu.dynamic.form.WebTestBase;

class AppControllerTest extends WebTestBase {

    @Test
    void createdAppIsListed() throws Exception {
        String name = unique("app");
        assertThat(postJson("/app/createApp", Map.of("name", name, "status", "1", "remark", "r"))).containsEntry("code", "0");

        // Filtering by the unique name picks this app out of any others in the shared database.
        assertThat(rows(postParams("/app/getAllApp"))).filteredOn("name", name).singleElement()
                .satisfies(app -> assertThat(app).containsEntry("status", "1").containsEntry("remark", "r"));
    }

    @Test
    void appsArePagedByPartOfTheirName() throws Exception {
        String prefix = unique("app");
        for (String suffix : List.of("a", "b", "c")) {
            postJson("/app/createApp", Map.of("name", "x" + prefix + suffix));
        }

        // Page 2 of size 2 over three matches holds only the third app, so the rows come back in
        // a, b, c order. The names start with x, so the search matches a part inside the name, not
        // only its start.
        Map<String, Object> page = postJson("/app/getAppByNameWithPage", Map.of("name", prefix, "pageSize", 2, "pageNumber", 2));
        assertThat(page.get("total")).isEqualTo(3);
        assertThat(rows(page)).extracting(app -> app.get("name")).containsExactly("x" + prefix + "c");
    }
}
