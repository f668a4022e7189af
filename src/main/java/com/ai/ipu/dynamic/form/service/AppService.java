/*
 * Passes app queries and inserts straight to an AppDao bound to the dynamic-form data source. It
 * adds no caching, checks or transformation.
 */
package com.ai.ipu.dynamic.form.service;

import com.ai.ipu.database.dao.IpuDaoManager;
import com.ai.ipu.dynamic.form.dao.AppDao;
import com.ai.ipu.dynamic.form.model.base.App;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class AppService {
    /**
     * The DAO is taken once, when the instance is built, and every method shares it.
     */
    private AppDao appDao = IpuDaoManager.takeDao(AppDao.class, "dynamic-form");

    AppService() throws Exception {
    }

    public List<App> getAllApp() throws Exception {
        return appDao.getAllApp();
    }

    public long getTotalNumber(String name) throws Exception {
        return appDao.getTotalNumber(name);
    }

    /**
     * Paging is left entirely to the DAO; pageSize and pageNumber are passed through unchecked.
     */
    public List<App> getAppByNameWithPage(String name,
                                          int pageSize,
                                          int pageNumber) throws Exception {
        return appDao.getAppByNameWithPage(name, pageSize, pageNumber);
    }

    public int createApp(App app) throws Exception {
        return appDao.insert(app);
    }
}
