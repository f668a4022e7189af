/*
 * Reads page element definitions by id, by view characteristic id plus render type, or all at
 * once. Each call goes to a DAO on the "dynamic-form" data source, taken at construction.
 */
package com.ai.ipu.dynamic.form.service;

import com.ai.ipu.database.dao.IpuDaoManager;
import com.ai.ipu.dynamic.form.dao.PageElementDefDao;
import com.ai.ipu.dynamic.form.model.base.PageElementDef;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class PageElementDefService {


    private PageElementDefDao pageElementDefDao;

    PageElementDefService() throws Exception {

        pageElementDefDao = IpuDaoManager.takeDao(PageElementDefDao.class, "dynamic-form");
    }


    /** 通过id获取界面元素内容 **/
    public PageElementDef getElementByElementId(Long elementId) throws Exception {
        return pageElementDefDao.getElementByElementId(elementId);
    }

    /** 通过界面字段视图指标Id、组件类型获取界面元素组件 **/
    public PageElementDef getElementByViewModelChaIdAndRenderType(Long viewModelChaId, String renderType) throws Exception {
        // FormFor1NFService calls this with render type "0" to find the input element whose code
        // is paired with each filter field.
        return pageElementDefDao.getElementByViewModelChaIdAndRenderType(viewModelChaId,renderType);
    }

    /** 获取全部界面元素组件 **/
    public List<PageElementDef>  getAll() throws Exception {
        return pageElementDefDao.getAll();
    }
}
