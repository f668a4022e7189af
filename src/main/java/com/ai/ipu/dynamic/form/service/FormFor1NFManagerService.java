/*
 * Lists first-normal-form form models by name and code with paging, and returns their total count,
 * through a DAO on the "dynamic-form" data source.
 */
package com.ai.ipu.dynamic.form.service;

import com.ai.ipu.database.dao.IpuDaoManager;
import com.ai.ipu.dynamic.form.dao.FormFor1NFManagerDao;
import com.ai.ipu.dynamic.form.model.base.FormFor1NFDto;

import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/** 表单格式为第一范式的管理服务 **/
@Service
public class FormFor1NFManagerService {

    /**
     * Spring injects this value after construction. It is read at each call and handed to the DAO
     * along with the filters.
     */
    @Value("${dynamicFormUrl}")
    public String dynamicFormUrl;

    private FormFor1NFManagerDao formFor1NFManagerDao;

    FormFor1NFManagerService() throws Exception {
        // The DAO is obtained once in the constructor and shared by both queries.
        formFor1NFManagerDao = IpuDaoManager.takeDao(FormFor1NFManagerDao.class, "dynamic-form");
    }

    /** 获取表单模型页面地址（表格样式） **/
    public List<FormFor1NFDto> getFormFor1NF(String name, String code, int pageSize, int pageNumber) throws Exception {
        return formFor1NFManagerDao.getFormFor1NFByNameAndCode(name, code, dynamicFormUrl, pageSize, pageNumber);
    }

    /** 获取单表表单总数 **/
    public long getTotalNumber(String name, String code) throws Exception {
        return formFor1NFManagerDao.getTotalNumber(name, code);
    }

}
