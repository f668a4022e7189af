/* Stand-in for the framework this service was built on: written from this project's callers. */
package com.ai.ipu.database.uitl;

import com.ai.ipu.database.datasource.DataSourceEntity;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Data sources by name. "dynamic-form" is read from application.properties
 * (ipu.datasource.dynamic-form.*); the others are registered at run time. Each thread keeps one
 * open connection per name, so an insert and a later SELECT LAST_INSERT_ID() meet.
 */
public class MybatisUtil {
    private static final Map<String, DataSourceEntity> DATA_SOURCES = new ConcurrentHashMap<>();
    private static final ThreadLocal<Map<String, Connection>> CONNECTIONS = ThreadLocal.withInitial(HashMap::new);

    static {
        Properties settings = new Properties();
        try (InputStream in = MybatisUtil.class.getResourceAsStream("/application.properties")) {
            settings.load(in);
        } catch (Exception e) {
            throw new IllegalStateException("application.properties not readable", e);
        }
        DataSourceEntity entity = new DataSourceEntity();
        entity.setName("dynamic-form");
        entity.setUrl(settings.getProperty("ipu.datasource.dynamic-form.url"));
        entity.setUsername(settings.getProperty("ipu.datasource.dynamic-form.username"));
        entity.setPassword(settings.getProperty("ipu.datasource.dynamic-form.password"));
        DATA_SOURCES.put(entity.getName(), entity);
    }

    public static void registerDataSource(String name, DataSourceEntity dataSourceEntity) {
        DATA_SOURCES.put(name, dataSourceEntity);
        Connection old = CONNECTIONS.get().remove(name);
        close(old);
    }

    public static Connection getConnection(String name) throws SQLException {
        DataSourceEntity entity = DATA_SOURCES.get(name);
        if (entity == null) {
            throw new SQLException("No data source named " + name);
        }
        Connection conn = CONNECTIONS.get().get(name);
        if (conn == null || !conn.isValid(2)) {
            close(conn);
            conn = DriverManager.getConnection(entity.getUrl(), entity.getUsername(), entity.getPassword());
            CONNECTIONS.get().put(name, conn);
        }
        return conn;
    }

    private static void close(Connection conn) {
        try {
            if (conn != null) {
                conn.close();
            }
        } catch (SQLException e) {
            // the connection is dropped either way
        }
    }
}
