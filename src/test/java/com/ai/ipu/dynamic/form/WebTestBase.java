package com.ai.ipu.dynamic.form;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

import com.fasterxml.jackson.databind.ObjectMapper;

/** The running application over MockMvc, against MariaDB and the tests' business database df_business. */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class WebTestBase {
    protected static final String BUSINESS_URL = "jdbc:mariadb://127.0.0.1:3306/df_business";
    protected static final String FORM_URL = "jdbc:mariadb://127.0.0.1:3306/dynamic_form";
    private static boolean businessCreated;
    private static Object moduleId;

    @Autowired
    protected MockMvc mvc;
    protected final ObjectMapper json = new ObjectMapper();

    @BeforeAll
    static synchronized void createBusinessDatabase() throws Exception {
        if (businessCreated) {
            return;
        }
        String script = new String(Files.readAllBytes(Paths.get("src/test/resources/business.sql")), StandardCharsets.UTF_8);
        try (Connection conn = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "");
             Statement st = conn.createStatement()) {
            for (String sql : script.replaceAll("(?m)^--.*$", "").split(";")) {
                if (!sql.isBlank()) {
                    st.execute(sql);
                }
            }
        }
        businessCreated = true;
    }

    /** A name no earlier run has used. */
    protected static String unique(String prefix) {
        return prefix + UUID.randomUUID().toString().substring(0, 8);
    }

    /** POSTs a JSON body and returns the parsed answer. */
    protected Map<String, Object> postJson(String url, Object body) throws Exception {
        String text = mvc.perform(post(url).contentType(MediaType.APPLICATION_JSON).content(json.writeValueAsString(body)))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        return json.readValue(text, Map.class);
    }

    /** POSTs request parameters (name, value, name, value, ...) and returns the parsed answer. */
    protected Map<String, Object> postParams(String url, String... params) throws Exception {
        var request = post(url);
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        String text = mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        return json.readValue(text, Map.class);
    }

    /** The rows ("data") of an answer. */
    @SuppressWarnings("unchecked")
    protected static List<Map<String, Object>> rows(Map<String, Object> answer) {
        return (List<Map<String, Object>>) answer.get("data");
    }

    /** Creates an app, the business database df_business and a module of both; returns the module as /module/getModuleByAppId gives it. */
    protected Map<String, Object> createModule() throws Exception {
        String app = unique("app"), db = unique("db"), module = unique("module");
        postJson("/app/createApp", Map.of("name", app));
        Object appId = rows(postJson("/app/getAppByNameWithPage", Map.of("name", app, "pageSize", 10, "pageNumber", 1))).get(0).get("id");
        postJson("/database/createDatabase", Map.of("name", db, "url", BUSINESS_URL, "user", "root", "password", ""));
        Object dbId = rows(postJson("/database/getDatabaseByAppIdAndNameWithPage", Map.of("name", db, "pageSize", 10, "pageNumber", 1))).get(0).get("id");
        postJson("/module/createModule", Map.of("name", module, "appId", appId, "databaseId", dbId));
        return rows(postParams("/module/getModuleByAppId", "appId", appId.toString())).get(0);
    }

    /** The id of a module over df_business, created once for the test classes that share it. */
    protected Object moduleId() throws Exception {
        if (moduleId == null) {
            moduleId = createModule().get("id");
        }
        return moduleId;
    }

    /** Runs one statement with its parameters and returns the generated key, if any. */
    protected static long exec(String url, String sql, Object... params) throws Exception {
        try (Connection conn = DriverManager.getConnection(url, "root", "");
             PreparedStatement ps = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            ps.executeUpdate();
            ResultSet keys = ps.getGeneratedKeys();
            return keys.next() ? keys.getLong(1) : 0;
        }
    }

    /** The first row of a query with its parameters, or null when it has none. */
    protected static List<Object> firstRow(String url, String sql, Object... params) throws Exception {
        try (Connection conn = DriverManager.getConnection(url, "root", "");
             PreparedStatement ps = conn.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            ResultSet rs = ps.executeQuery();
            if (!rs.next()) {
                return null;
            }
            List<Object> row = new ArrayList<>();
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                row.add(rs.getObject(i));
            }
            return row;
        }
    }

    /** The id of the page element of that code. */
    protected static long element(String code) throws Exception {
        return (Long) firstRow(FORM_URL, "SELECT page_element_def_id FROM cb_page_element_def WHERE page_element_def_code = ?", code).get(0);
    }
}
