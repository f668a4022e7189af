/*
 * Reads and stores the data source record of a view model through a DAO for the "dynamic-form"
 * data source; each method hands its argument straight to the DAO.
 */
package com.ai.ipu.dynamic.form.service;

import com.ai.ipu.database.dao.IpuDaoManager;
import com.ai.ipu.dynamic.form.dao.ViewModelDataSourceDao;
import com.ai.ipu.dynamic.form.model.base.ViewModelDataSource;

import org.springframework.stereotype.Service;

@Service
public class ViewModelDataSourceService {
    private ViewModelDataSourceDao viewModelDataSourceDao = IpuDaoManager.takeDao(ViewModelDataSourceDao.class, "dynamic-form");

    /**
     * Declares Exception so that the field initializer calling IpuDaoManager.takeDao may throw a
     * checked exception.
     */
    ViewModelDataSourceService() throws Exception {
    }


    /**
     * Looks up the data source of a view model.
     */
    public ViewModelDataSource getViewModelDataSourceByViewModelId(Long viewModelId) throws Exception {
        return viewModelDataSourceDao.getViewModelDataSourceByViewModelId(viewModelId);
    }

    public long insert(ViewModelDataSource viewModelDataSource) throws Exception {
        return viewModelDataSourceDao.insert(viewModelDataSource);
    }

}
