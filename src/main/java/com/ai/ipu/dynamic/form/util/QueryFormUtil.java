/*
 * Collapses query rows that share a VIEW_MODEL_CHA_ID into one row carrying their attribute fields
 * as a list. A first pass groups the ATTR_* columns by id; a second pass emits one merged copy per
 * grouped id at the position of its first row and deletes that id's later rows from the input
 * list, which the caller therefore sees shortened.
 */
package com.ai.ipu.dynamic.form.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryFormUtil {
    public static List<Map<String, Object>> regulateResult(List<Map<String, Object>> result) {
        System.out.println("hhah");
        Map<Long, List<Map<String, Object>>> map = new HashMap<>();
        for (Map<String, Object> result_map : result
                ) {
            // Only rows holding an ATTR_NAME key add an entry, mapped to NAME, CODE, VALUE and
            // USER_VALUE; ids whose rows all lack it never enter the map.
            if (map.containsKey(result_map.get("VIEW_MODEL_CHA_ID"))) {
                List<Map<String, Object>> value = map.get(result_map.get("VIEW_MODEL_CHA_ID"));
                Map<String, Object> attr_value = new HashMap<>();
                if (result_map.containsKey("ATTR_NAME")) {
                    attr_value.put("NAME", result_map.get("ATTR_NAME"));
                    attr_value.put("CODE", result_map.get("ATTR_CODE"));
                    attr_value.put("VALUE", result_map.get("ATTR_VALUE"));
                    attr_value.put("USER_VALUE", result_map.get("ATTR_USER_VALUE"));
                    value.add(attr_value);
                    map.put((Long) result_map.get("VIEW_MODEL_CHA_ID"), value);
                }

            } else {
                Map<String, Object> attr_value = new HashMap<>();
                if (result_map.containsKey("ATTR_NAME")) {
                    attr_value.put("NAME", result_map.get("ATTR_NAME"));
                    attr_value.put("CODE", result_map.get("ATTR_CODE"));
                    attr_value.put("VALUE", result_map.get("ATTR_VALUE"));
                    attr_value.put("USER_VALUE", result_map.get("ATTR_USER_VALUE"));
                    List<Map<String, Object>> value = new ArrayList<>();
                    value.add(attr_value);
                    map.put((Long) result_map.get("VIEW_MODEL_CHA_ID"), value);
                }

            }
        }

        List<Map<String, Object>> new_result = new ArrayList<>();
        for (int i = 0; i < result.size(); i++) {
            Map<String, Object> result_map = result.get(i);
            // Example: rows (id 1, ATTR_NAME a), (id 1, ATTR_NAME b), (id 2) become (id 1, ATTR
            // [a, b]) and the untouched (id 2) row. Non-attribute fields come from the first row
            // of each id.
            if (map.containsKey(result_map.get("VIEW_MODEL_CHA_ID"))) {
                Map<String, Object> index = new HashMap<>();
                index.putAll(result_map);
                index.remove("ATTR_NAME");
                index.remove("ATTR_CODE");
                index.remove("ATTR_VALUE");
                index.remove("ATTR_USER_VALUE");
                index.put("ATTR", map.get(result_map.get("VIEW_MODEL_CHA_ID")));
                new_result.add(index);
                // 移除后续相同VIEW_MODEL_CHA_ID的行
                int j = i + 1;
                // Removal shifts later rows left, so j stays put after a remove; the outer loop
                // then never meets this id again.
                while (j < result.size()) {
                    if (result.get(j).get("VIEW_MODEL_CHA_ID").equals(index.get("VIEW_MODEL_CHA_ID"))) {
                        result.remove(j);
                        continue;
                    }
                    j++;
                }

            } else {
                // Rows whose id is absent from the map pass through unchanged, repeats included.
                new_result.add(result_map);
            }
        }

        System.out.println("second");
        return new_result;

    }

}
