/*
 * Exercises the characteristic spec endpoints over HTTP: creating specs, finding them by code,
 * name and value type, adding, listing and deleting their values, and deleting a spec. Each test
 * works on a spec with its own unique code, so tests never see each other's rows. createChaSpec is
 * the shared helper that makes a spec and reads back its id.
 */
package com.ai.ipu.dynamic.form.control;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.ai.ipu.dynamic.form.WebTestBase;

class ChaSpecControllerTest extends WebTestBase {

    @Test
    void chaSpecIsFoundByCodeNameAndTypeAndItsCodeIsTakenOnce() throws Exception {
        String code = unique("cha");
        assertThat(postJson("/chaSpec/createChaSpec", Map.of("code", code, "name", "Colour " + code, "valueType", "01"))).containsEntry("code", "0");
        // A second create with a code already in use answers code 1, so spec codes are unique.
        assertThat(postJson("/chaSpec/createChaSpec", Map.of("code", code, "name", "Other", "valueType", "01"))).containsEntry("code", "1");

        // The name "Colour" matches "Colour <code>" as a part of the name. A different value type
        // with an empty name finds nothing, and the answer then has null data rather than an empty
        // list.
        assertThat(rows(postParams("/chaSpec/getChaSpec", "code", code, "name", "Colour", "valueType", "01"))).singleElement()
                .satisfies(cha -> assertThat(cha).containsEntry("name", "Colour " + code));
        assertThat(postParams("/chaSpec/getChaSpec", "code", code, "name", "", "valueType", "02").get("data")).isNull();
    }

    @Test
    void aCreatedChaSpecIsListedAtOnce() throws Exception {
        String tag = unique("shade");
        postJson("/chaSpec/createChaSpec", Map.of("code", tag + "_a", "name", "Colour " + tag, "valueType", "01"));
        // An empty code places no restriction, so this search runs on the name part and the value
        // type alone.
        assertThat(rows(postParams("/chaSpec/getChaSpec", "code", "", "name", tag, "valueType", "01"))).hasSize(1);

        postJson("/chaSpec/createChaSpec", Map.of("code", tag + "_b", "name", "Shade " + tag, "valueType", "01"));
        // The second name starts with Shade, but the unique tag inside both names finds both
        // specs, listed a then b.
        assertThat(rows(postParams("/chaSpec/getChaSpec", "code", "", "name", tag, "valueType", "01")))
                .extracting(cha -> cha.get("code")).containsExactly(tag + "_a", tag + "_b");
    }

    @Test
    void valuesAreAddedListedAndDeletedOneByOne() throws Exception {
        String code = unique("cha");
        String id = createChaSpec(code);
        assertThat(postJson("/chaSpec/createChaSpecVal", Map.of("specId", id, "value", "red", "displayValue", "Red", "seq", 1))).containsEntry("code", "0");
        // createChaSpecVals takes a JSON array and adds each of its elements in one call.
        assertThat(postJson("/chaSpec/createChaSpecVals", List.of(Map.of("specId", id, "value", "green", "seq", 2),
                Map.of("specId", id, "value", "blue", "seq", 3, "code", code + "_b")))).containsEntry("code", "0");

        List<Map<String, Object>> values = rows(postParams("/chaSpec/getAllChaSpecVal", "specId", id));
        // Values sent without a code get spec code, underscore and value, here code_red and
        // code_green. A value sent with a code, such as code_b, keeps that code.
        assertThat(values).extracting(v -> v.get("code")).containsExactly(code + "_red", code + "_green", code + "_b");
        // Only red was sent with a displayValue, and it comes back unchanged.
        assertThat(values.get(0)).containsEntry("displayValue", "Red");

        // Deleting the middle value by its id leaves the other two, still in seq order.
        assertThat(postParams("/chaSpec/deleteChaSpecVal", "id", values.get(1).get("id").toString())).containsEntry("code", "0");
        assertThat(rows(postParams("/chaSpec/getAllChaSpecVal", "specId", id))).extracting(v -> v.get("value")).containsExactly("red", "blue");
    }

    @Test
    void chaSpecIsDeletedOnlyOnceItHasNoValues() throws Exception {
        String code = unique("cha");
        String id = createChaSpec(code);
        postJson("/chaSpec/createChaSpecVal", Map.of("specId", id, "value", "red"));

        // A spec that still has a value cannot be deleted; the answer stays code 1 until its last
        // value is gone.
        assertThat(postParams("/chaSpec/deleteChaSpec", "specId", id)).containsEntry("code", "1");
        String valueId = rows(postParams("/chaSpec/getAllChaSpecVal", "specId", id)).get(0).get("id").toString();
        postParams("/chaSpec/deleteChaSpecVal", "id", valueId);
        assertThat(postParams("/chaSpec/deleteChaSpec", "specId", id)).containsEntry("code", "0");
        // Once the spec is deleted, a search by its code with an empty name and value type gives
        // null data.
        assertThat(postParams("/chaSpec/getChaSpec", "code", code, "name", "", "valueType", "").get("data")).isNull();
    }

    /**
     * Creates a spec with value type 01 and returns its id as a string. The id is found by
     * searching on the code alone, with an empty name and value type that match anything.
     */
    private String createChaSpec(String code) throws Exception {
        postJson("/chaSpec/createChaSpec", Map.of("code", code, "name", "Colour", "valueType", "01"));
        return rows(postParams("/chaSpec/getChaSpec", "code", code, "name", "", "valueType", "")).get(0).get("id").toString();
    }
}
