/*
 * Tests QueryFormUtil.regulateResult on rows that hold one attribute each and are keyed by
 * VIEW_MODEL_CHA_ID. Rows with the same id merge into one row, with ids in first-seen order. Each
 * merged row keeps its other columns and lists its attributes under ATTR in row order, each as
 * NAME, CODE, VALUE and USER_VALUE.
 */
package com.ai.ipu.dynamic.form.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class QueryFormUtilTest {

    /**
     * Every attribute column is derived from attr, so each value can be traced back. For example,
     * row(1L, "popup") has ATTR_CODE popup_code and ATTR_USER_VALUE popup_user.
     */
    private static Map<String, Object> row(long id, String attr) {
        Map<String, Object> row = new HashMap<>();
        row.put("VIEW_MODEL_CHA_ID", id);
        row.put("LABEL", "field" + id);
        row.put("ATTR_NAME", attr);
        row.put("ATTR_CODE", attr + "_code");
        row.put("ATTR_VALUE", attr + "_value");
        row.put("ATTR_USER_VALUE", attr + "_user");
        return row;
    }

    @Test
    void rowsOfOneIdMergeIntoOneRowWithTheirAttributes() {
        // The ids are 1, 2, 1. The two id-1 rows are not next to each other, so grouping must work
        // across the whole list, not just between neighbours.
        List<Map<String, Object>> rows = new ArrayList<>(List.of(row(1L, "popup"), row(2L, "align"), row(1L, "callback")));

        List<Map<String, Object>> result = QueryFormUtil.regulateResult(rows);

        assertEquals(2, result.size());
        assertEquals(1L, result.get(0).get("VIEW_MODEL_CHA_ID"));
        assertEquals("field1", result.get(0).get("LABEL"));
        // The ATTR_ columns are moved out of the merged row into the ATTR list, not kept beside
        // it.
        assertFalse(result.get(0).containsKey("ATTR_NAME"));
        List<Map<String, Object>> attrs = (List<Map<String, Object>>) result.get(0).get("ATTR");
        assertEquals(List.of("popup", "callback"), List.of(attrs.get(0).get("NAME"), attrs.get(1).get("NAME")));
        assertEquals("callback_code", attrs.get(1).get("CODE"));
        assertEquals("callback_value", attrs.get(1).get("VALUE"));
        assertEquals("callback_user", attrs.get(1).get("USER_VALUE"));
        List<Map<String, Object>> attrs2 = (List<Map<String, Object>>) result.get(1).get("ATTR");
        assertEquals(2L, result.get(1).get("VIEW_MODEL_CHA_ID"));
        assertEquals(1, attrs2.size());
        assertEquals("align", attrs2.get(0).get("NAME"));
    }
}
