/*
 * Reads every stored database definition through DatabaseDao and registers each one with
 * MybatisUtil as a named data source. Access goes through a lazily created single instance from
 * getInstance, after which initDatabase performs the registration. The DAO is taken for the
 * "dynamic-form" data source when that instance is constructed.
 */
package com.ai.ipu.dynamic.form.api;

import com.ai.ipu.database.dao.IpuDaoManager;
import com.ai.ipu.database.datasource.DataSourceEntity;
import com.ai.ipu.database.uitl.MybatisUtil;
import com.ai.ipu.dynamic.form.dao.DatabaseDao;
import com.ai.ipu.dynamic.form.model.base.Database;

import java.util.List;

/**
 * 数据库动态管理器
 *
 */

public class DynamicDatabaseManager {

    private DatabaseDao databaseDao = IpuDaoManager.takeDao(DatabaseDao.class, "dynamic-form");

    private static DynamicDatabaseManager dynamicDatabaseManager = null;

    private DynamicDatabaseManager() throws Exception {
    }

    public static DynamicDatabaseManager getInstance() throws Exception {
        if (dynamicDatabaseManager == null) {
            dynamicDatabaseManager = new DynamicDatabaseManager();
        }
        return dynamicDatabaseManager;
    }

    public void initDatabase() throws Exception {
        List<Database> results = databaseDao.getAllDatabase();
        // A null result from the DAO registers nothing, and the method returns normally.
        if (results != null) {
            for (Database database : results) {
                DataSourceEntity dataSourceEntity = new DataSourceEntity();
                // The name is "business_" plus the record id, so id 7 gives business_7. The same
                // string is used as the registry key below, which keeps the entity name and its
                // key identical.
                dataSourceEntity.setName("business_" + database.getId());
                dataSourceEntity.setUrl(database.getUrl());
                dataSourceEntity.setUsername(database.getUser());
                dataSourceEntity.setPassword(database.getPassword());
                MybatisUtil.registerDataSource("business_" + database.getId(), dataSourceEntity);
            }
        }

    }
}
