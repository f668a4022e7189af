/*
 * Exercises the database endpoints over HTTP against df_business: registering a database, listing
 * it, paging databases by app and by name, and testing a connection. Every name comes from unique,
 * so the checks find exactly the rows this test made, even in a database shared with other runs.
 */
package com.ai.ipu.dynamic.form.control;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import org.junit.jupiter.api.Test;

import com.ai.ipu.dynamic.form.WebTestBase;

class DatabaseControllerTest extends WebTestBase {

    @Test
    void createdDatabaseIsListed() throws Exception {
        String name = unique("db");
        assertThat(postJson("/database/createDatabase", Map.of("name", name, "url", BUSINESS_URL, "user", "root", "password", "")))
                .containsEntry("code", "0");

        // The listed database carries the url and user it was posted with.
        assertThat(rows(postParams("/database/getAllDatabase"))).filteredOn("name", name).singleElement()
                .satisfies(db -> assertThat(db).containsEntry("url", BUSINESS_URL).containsEntry("user", "root"));
    }

    @Test
    void databasesArePagedByAppAndName() throws Exception {
        // createModule builds a new app, database and module, so this app owns exactly one
        // database and the count by app is 1.
        Map<String, Object> module = createModule();
        String dbName = (String) module.get("databaseName");

        Map<String, Object> byApp = postJson("/database/getDatabaseByAppIdAndNameWithPage", Map.of("appId", module.get("appId"), "pageSize", 10, "pageNumber", 1));
        assertThat(byApp.get("total")).isEqualTo(1);
        // Each row also names the module built over that database, by its id and its name.
        assertThat(rows(byApp)).singleElement().satisfies(db -> assertThat(db).containsEntry("name", dbName)
                .containsEntry("moduleId", module.get("id")).containsEntry("moduleName", module.get("name")));

        // substring(2) drops the db prefix from the unique name, so db1a2b3c4d becomes 1a2b3c4d
        // and the match is on a part of the name. The random part keeps the total at 1.
        Map<String, Object> byName = postJson("/database/getDatabaseByAppIdAndNameWithPage", Map.of("name", dbName.substring(2), "pageSize", 10, "pageNumber", 1));
        assertThat(byName.get("total")).isEqualTo(1);
        assertThat(rows(byName)).extracting(db -> db.get("id")).containsExactly(module.get("databaseId"));
    }

    @Test
    void connectDatabaseTellsAReachableDatabaseFromABadPassword() throws Exception {
        assertThat(postJson("/database/connectDatabase", Map.of("url", BUSINESS_URL, "user", "root", "password", "")))
                .containsEntry("code", "0");
        // A wrong password answers code 1, and the message carries the driver's refusal, which
        // contains "Access denied".
        assertThat(postJson("/database/connectDatabase", Map.of("url", BUSINESS_URL, "user", "root", "password", "wrong")))
                .containsEntry("code", "1").extractingByKey("message").asString().contains("Access denied");
    }
}
