/*
 * Manages records of external databases kept on the dynamic-form data source and talks to those
 * databases directly over JDBC. Listing and paging calls go to DatabaseDao. The connect,
 * table-list and column-list methods each open a fresh DriverManager connection from the record's
 * url, user and password, and close it in a finally block before returning. createDatabase stores
 * the record and then asks DynamicDatabaseManager to initialise databases again.
 */
package com.ai.ipu.dynamic.form.service;

import com.ai.ipu.database.dao.IpuDaoManager;
import com.ai.ipu.database.mustache.MustacheTemplateEngine;
import com.ai.ipu.database.uitl.MybatisUtil;
import com.ai.ipu.dynamic.form.api.DynamicDatabaseManager;
import com.ai.ipu.dynamic.form.dao.DatabaseDao;
import com.ai.ipu.dynamic.form.model.base.Database;
import com.ai.ipu.dynamic.form.model.base.DatabaseModule;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.stereotype.Service;

@Service
public class DatabaseService {
    private DatabaseDao databaseDao = IpuDaoManager.takeDao(DatabaseDao.class, "dynamic-form");

    DatabaseService() throws Exception {
    }


    public List<Database> getAllDatabase() throws Exception {
        return databaseDao.getAllDatabase();
    }

    public Database getDatabaseById(Long id) throws Exception {
        return databaseDao.getDatabaseById(id);
    }

    public long getTotalNumber(Long appId,
                               Long moduleId,
                               String name) throws Exception {
        return databaseDao.getTotalNumber(appId, moduleId, name);
    }

    public List<DatabaseModule> getDatabaseByAppIdAndModuleIdAndNameWithPage(Long     appId,
                                                                             Long   moduleId,
                                                                             String       name,
                                                                             int pageSize,
                                                                             int pageNumber)
            throws Exception {
        return databaseDao.getDatabaseByAppIdAndModuleIdAndNameWithPage(appId, moduleId, name,
                pageSize, pageNumber);
    }

    /**
     * Returns true only when the connection opens and the validation query runs. Any failure
     * reaches the caller as an exception, never as false.
     */
    public boolean connectDatabase(Database database) throws Exception {
        Connection conn = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            String url = database.getUrl();
            String user = database.getUser();
            String password = database.getPassword();
            conn = DriverManager.getConnection(url, user, password);

            //validationQuery
            List<Map<String, String>> configs = new ArrayList<Map<String, String>>();
            Map<String, String> config = new HashMap<String, String>();
            config.put("name", "test");
            config.put("url", url);
            config.put("username", user);
            config.put("password", password);
            configs.add(config);

            Map<String, List<Map<String, String>>> data = new HashMap<String, List<Map<String, String>>>();
            data.put("datasources", configs);

            // The template is loaded through MybatisUtil's class loader from
            // db/ipu-database-templates.xml.
            InputStream in = MybatisUtil.class.getClassLoader()
                    .getResourceAsStream("db/ipu-database-templates.xml");
            String context = MustacheTemplateEngine.render(in, data);

            SAXReader sr = new SAXReader();
            // 禁止解析外部实体和外部DTD
            sr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            sr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            sr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // getBytes uses the platform default charset, so the rendered text is encoded that way
            // before parsing.
            Document doc = sr.read(new ByteArrayInputStream(context.getBytes()));

            // 通过xpath获得property标签节点
            Element element = (Element) doc.selectSingleNode(
                    "/configuration/environments/environment/dataSource/property[@name='validationQuery']");
            // The rendered XML must contain a validationQuery property under the environment's
            // dataSource; otherwise element is null here.
            String sql = element.valueOf("@value");

            statement = conn.prepareStatement(sql);
            // Executing the query is enough; the rows are never read, since only success matters.
            rs = statement.executeQuery();
            return true;
        } finally {
            if (null != conn) {
                conn.close();
            }
            if (null != statement) {
                statement.close();
            }
            if (null != rs) {
                rs.close();
            }
        }
    }

    public List<String> getAllTable(Database database) throws Exception {
        Connection conn = null;
        ResultSet tables = null;
        List<String> tablesList = new ArrayList<String>();
        try {
            String url = database.getUrl();
            String user = database.getUser();
            String password = database.getPassword();
            conn = DriverManager.getConnection(url, user, password);
            DatabaseMetaData databaseMetaData = conn.getMetaData();//取得数据库元数据
            // Uses the connection's own catalog, no schema filter, the name pattern "%" (which
            // matches every table) and null types (which include every table type).
            tables = databaseMetaData.getTables(conn.getCatalog(), null, "%", null);
            //表名
            while (tables.next()) {
                // Names are kept in metadata order, and the list is empty when the database has no
                // tables.
                tablesList.add(tables.getString("TABLE_NAME"));
            }
        } finally {
            if (null != conn) {
                conn.close();
            }
            if (null != tables) {
                tables.close();
            }
        }
        return tablesList;
    }

    public List<String> getAllColumnNameByTableName(Database database,
                                                    String tableName) throws Exception {
        Connection conn = null;
        ResultSet resultSet = null;
        List<String> columnList = new ArrayList<String>();
        try {
            String url = database.getUrl();
            String user = database.getUser();
            String password = database.getPassword();
            conn = DriverManager.getConnection(url, user, password);
            DatabaseMetaData databaseMetaData = conn.getMetaData();//取得数据库元数据
            // JDBC treats tableName as a LIKE pattern, so an "_" or "%" in it can match other
            // tables. The schema pattern "%" spans all schemas, so columns of same-named tables in
            // several schemas all appear.
            resultSet = databaseMetaData.getColumns(conn.getCatalog(), "%", tableName, "%");
            while (resultSet.next()) {
                columnList.add(resultSet.getString("COLUMN_NAME"));
            }
        } finally {
            if (null != conn) {
                conn.close();
            }
            if (null != resultSet) {
                resultSet.close();
            }
        }
        return columnList;
    }

    public int createDatabase(Database database) throws Exception {
        // The insert result is returned unchanged, after the new database has been registered.
        int result = databaseDao.insert(database);
        // 新数据库立即注册为数据源 business_<id>
        DynamicDatabaseManager.getInstance().initDatabase();
        return result;
    }
}
