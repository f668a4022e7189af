/*
 * Resolves the attributes configured on one page element render into the forms the page needs. The
 * first form is a list of attribute-use records, each joined with its attribute definition. The
 * second is a flat map from attribute code to value. Both start from the same DAO query by render
 * id and look up each record's definition through PageElementDefAttributeService, and the map form
 * also asks PageService for the name of a popup's target page. The write methods pass straight to
 * the DAO and are driven by PageService.updatePage.
 */
package com.ai.ipu.dynamic.form.service;

import com.ai.ipu.database.dao.IpuDaoManager;
import com.ai.ipu.dynamic.form.dao.PageElementRenderAttributeUseDao;
import com.ai.ipu.dynamic.form.model.base.PageElementDefAttribute;
import com.ai.ipu.dynamic.form.model.base.PageElementRenderAttributeUse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class PageElementRenderAttributeUseService {
    /**
     * Base address of the dynamic form front end, used only to build popup links in
     * getPageElementRenderAttributesById.
     */
    @Value("${dynamicFormUrl}")
    public String dynamicFormUrl;
    private PageElementRenderAttributeUseDao pageElementRenderAttributeUseDao = IpuDaoManager.takeDao(PageElementRenderAttributeUseDao.class,
            "dynamic-form");

    @Autowired
    PageService pageService;
    @Autowired
    PageElementDefAttributeService pageElementDefAttributeService;

    PageElementRenderAttributeUseService() throws Exception {
    }

    /**
     * Returns every attribute-use row of the render, each with its definition object attached,
     * using one definition lookup per row.
     */
    public List<PageElementRenderAttributeUse> getPageElementRenderAttributeUsesById(Long pageRenderId)
            throws Exception {
        List<PageElementRenderAttributeUse> list = pageElementRenderAttributeUseDao
                .getPageElementRenderAttributeUsesByPageRenderId(pageRenderId);
        for (PageElementRenderAttributeUse obj : list) {
            obj.setPageElementDefAttribute(
                    pageElementDefAttributeService.getPageElementDefAttributeById(obj.getPageElementDefAttributeId()));
        }
        return list;
    }

    /**
     * Builds the attribute map that a render carries to the page. Keys are definition codes, and
     * because it is a HashMap, a later row with the same code replaces an earlier one.
     */
    public Map<String, String> getPageElementRenderAttributesById(Long pageRenderId) throws Exception {

        Map<String, String> map = new HashMap<>();

        List<PageElementRenderAttributeUse> pageElementRenderAttributeUses = pageElementRenderAttributeUseDao
                .getPageElementRenderAttributeUsesByPageRenderId(pageRenderId);

        for (PageElementRenderAttributeUse pageElementRenderAttributeUse : pageElementRenderAttributeUses) {

            PageElementDefAttribute pageElementDefAttribute = pageElementDefAttributeService
                    .getPageElementDefAttributeById(pageElementRenderAttributeUse.getPageElementDefAttributeId());
            /**
             * 如果未配置，返回默认值
             */
            if (pageElementRenderAttributeUse.getValue() == null
                    || "".equals(pageElementRenderAttributeUse.getValue())) {
                // A null or empty configured value falls back to the definition's default, so
                // every listed attribute gets a key even when it is unset.
                map.put(pageElementDefAttribute.getCode(), pageElementDefAttribute.getDefualtValue());
            } else {
                /**
                 * 如果配置的是弹出在这个父渲染属性的地方将跳转的地址拼接好
                 */
                if ("popup".equals(pageElementDefAttribute.getCode())) {

                    // A popup value is a page code and yields three keys instead of one. For code
                    // "p1" the map gets popup "p1", popupUrl as dynamicFormUrl +
                    // "/#/dynamicqueryform?pageCode=p1", and popupName from the page found by that
                    // code.
                    String pageCode = pageElementRenderAttributeUse.getValue();
                    String url = dynamicFormUrl + "/#/dynamicqueryform?pageCode=" + pageCode;
                    String pageName = pageService.getPageNameByPageCode(pageCode);
                    map.put("popup", pageCode);
                    map.put("popupUrl", url);
                    map.put("popupName", pageName);
                } else {
                    map.put(pageElementDefAttribute.getCode(), pageElementRenderAttributeUse.getValue());

                }
            }

        }

        return map;
    }

    /**
     * Returns the DAO's affected-row count, and PageService.updatePage treats any count other than
     * 1 as an error.
     */
    public int updateAttrValueByRenderIdAndAttrId(Long renderId, Long attrId, String attrValue) throws Exception {

        return pageElementRenderAttributeUseDao.updateAttrValueByRenderIdAndAttrId(renderId, attrId, attrValue);
    }

    /**
     * Paired with insert by PageService.updatePage as delete-then-insert, so the attribute's old
     * row is removed before a new value is written.
     */
    public int deleteByRenderIdAndAttrId(Long renderId, Long attrId) throws Exception {
        return pageElementRenderAttributeUseDao.deleteByRenderIdAndAttrId(renderId, attrId);
    }

    public Long insert(Long renderId, Long attrId, String attrValue) throws Exception {
        return pageElementRenderAttributeUseDao.insert(renderId, attrId, attrValue);

    }

}
