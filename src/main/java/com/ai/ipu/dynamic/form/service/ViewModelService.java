/*
 * Looks up view models by page id or by their own id and inserts them, with each call passing
 * straight to a DAO for the "dynamic-form" data source.
 */
package com.ai.ipu.dynamic.form.service;

import com.ai.ipu.database.dao.IpuDaoManager;
import com.ai.ipu.dynamic.form.dao.ViewModelDao;
import com.ai.ipu.dynamic.form.model.base.ViewModel;

import org.springframework.stereotype.Service;

@Service
public class ViewModelService {
    private ViewModelDao viewModelDao = IpuDaoManager.takeDao(ViewModelDao.class, "dynamic-form");

    ViewModelService() throws Exception {
    }


    public ViewModel getViewModelByPageId(Long pageId) throws Exception {

        return viewModelDao.getViewModelByPageId(pageId);
    }

    public ViewModel getViewModelById(Long id) throws Exception {
        return viewModelDao.getViewModelById(id);
    }

    /**
     * Returns the DAO's insert result as a Long.
     */
    public Long insert(ViewModel viewModel) throws Exception {
        return viewModelDao.insert(viewModel);

    }
}
