/* Stand-in for the framework this service was built on: written from this project's callers. */
package com.ai.ipu.sql.mgmt.repo;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Statement files: one per namespace, the classpath resource sql/<namespace as a path>.xml, read
 * through the class loaders of the registered points: &lt;sqls&gt;&lt;sql name="..."&gt;SQL&lt;/sql&gt;&lt;/sqls&gt;.
 */
public class SqlRepositoryWithFileFinder {
    private static final List<ClassLoader> POINTS = new CopyOnWriteArrayList<>();
    private static final Map<String, String> STATEMENTS = new ConcurrentHashMap<>();

    public static void addPoint(Class<?> clazz) {
        if (!POINTS.contains(clazz.getClassLoader())) {
            POINTS.add(clazz.getClassLoader());
        }
    }

    public static String getSql(String namespace, String name) throws Exception {
        String sql = STATEMENTS.get(namespace + "#" + name);
        if (sql == null) {
            load(namespace);
            sql = STATEMENTS.get(namespace + "#" + name);
        }
        if (sql == null) {
            throw new IllegalArgumentException("No statement " + name + " in " + namespace);
        }
        return sql;
    }

    private static void load(String namespace) throws Exception {
        String path = "sql/" + namespace.replace('.', '/') + ".xml";
        for (ClassLoader loader : POINTS) {
            try (InputStream in = loader.getResourceAsStream(path)) {
                if (in != null) {
                    Document doc = new SAXReader().read(in);
                    for (Element sql : doc.getRootElement().elements("sql")) {
                        STATEMENTS.put(namespace + "#" + sql.attributeValue("name"), sql.getText().trim());
                    }
                    return;
                }
            }
        }
    }
}
