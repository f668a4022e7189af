/*
 * Checks the AppApi bean directly rather than over HTTP. Creating one app returns 1, and the app
 * then shows up in the full list, in the count by name and in a page filtered by name.
 */
package com.ai.ipu.dynamic.form.api;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.ai.ipu.dynamic.form.WebTestBase;
import com.ai.ipu.dynamic.form.model.base.App;

class AppApiTest extends WebTestBase {
    @Autowired
    AppApi appApi;

    @Test
    void createsListsCountsAndPagesApps() throws Exception {
        App app = new App();
        app.setName(unique("api"));
        // The unique name keeps the count at exactly 1, even when earlier runs have left apps in
        // the database.
        assertThat(appApi.createApp(app)).isEqualTo(1);

        assertThat(appApi.getAllApp()).extracting(App::getName).contains(app.getName());
        assertThat(appApi.getTotalNumber(app.getName())).isEqualTo(1);
        assertThat(appApi.getAppByNameWithPage(app.getName(), 10, 1)).extracting(App::getName).containsExactly(app.getName());
    }
}
