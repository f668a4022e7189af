/*
 * Serves a paged list of query forms filtered by name and code, passing the configured front-end
 * base address into the DAO query. A separate total count over the same filters supports paging.
 */
package com.ai.ipu.dynamic.form.service;

import com.ai.ipu.database.dao.IpuDaoManager;
import com.ai.ipu.dynamic.form.dao.QueryFormManagerDao;
import com.ai.ipu.dynamic.form.model.base.QueryFormDto;

import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class QueryFormManagerService {
    @Value("${dynamicFormUrl}")
    public String dynamicFormUrl;

    private QueryFormManagerDao queryFormManagerDao = IpuDaoManager.takeDao(QueryFormManagerDao.class,
            "dynamic-form");

    QueryFormManagerService() throws Exception {
    }

    /**
     * pageSize and pageNumber go unchanged to the DAO, and getTotalNumber takes the same filters
     * without paging.
     */
    public List<QueryFormDto> getQueryForm(String name, String code, int pageSize, int pageNumber) throws Exception {
        return queryFormManagerDao.getQueryFormByNameAndCode(name, code, dynamicFormUrl, pageSize, pageNumber);
    }

    public long getTotalNumber(String name, String code) throws Exception {
        return queryFormManagerDao.getTotalNumber(name, code);
    }

}
