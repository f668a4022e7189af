/*
 * Checks that the page element definitions listed by the endpoint include the four kinds the query
 * form renders use.
 */
package com.ai.ipu.dynamic.form.control;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

import com.ai.ipu.dynamic.form.WebTestBase;

class PageElementDefControllerTest extends WebTestBase {

    @Test
    void listsTheSeededElements() throws Exception {
        // contains rather than containsExactly, so other seeded definitions may also be present.
        assertThat(rows(postParams("/pageElementDef/getAllPageElementDef"))).extracting(def -> def.get("code"))
                .contains("input", "select", "multiSelect", "dateRange");
    }
}
