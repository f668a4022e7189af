/*
 * Looks up page element attribute definitions by id or by code. Each call goes to a DAO on the
 * "dynamic-form" data source, obtained once at construction.
 */
package com.ai.ipu.dynamic.form.service;

import com.ai.ipu.database.dao.IpuDaoManager;
import com.ai.ipu.dynamic.form.dao.PageElementDefAttributeDao;
import com.ai.ipu.dynamic.form.model.base.PageElementDefAttribute;

import org.springframework.stereotype.Service;

@Service
public class PageElementDefAttributeService {


    private PageElementDefAttributeDao pageElementDefAttributeDao ;

    PageElementDefAttributeService() throws Exception {
        // Both lookups share this single DAO; a failure to obtain it surfaces as the constructor's
        // exception.
        pageElementDefAttributeDao = IpuDaoManager.takeDao(PageElementDefAttributeDao.class, "dynamic-form");
    }

    public PageElementDefAttribute getPageElementDefAttributeById(Long pageElementDefAttributeId) throws Exception {
        return pageElementDefAttributeDao.getPageElementDefAttributeById(pageElementDefAttributeId);
    }

    public PageElementDefAttribute getPageElementDefAttributeByCode(String code) throws Exception {
        return pageElementDefAttributeDao.getPageElementDefAttributeByCode(code);
    }

}
