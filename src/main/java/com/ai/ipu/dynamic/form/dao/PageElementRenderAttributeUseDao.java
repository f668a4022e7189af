/*
 * Manages the attribute values attached to one page element render in the
 * "com.ai.ipu.dynamic.form.pageElementRenderAttrUse" namespace. A render's values can be listed,
 * and one value, keyed by render id plus attribute definition id, can be updated, deleted or
 * inserted. The update and delete methods check both keys and report a missing one with error
 * "105"; insert checks neither. Insert hands back the new row's id by reading it from the
 * parameter map after the statement runs.
 */
package com.ai.ipu.dynamic.form.dao;

import com.ai.ipu.basic.util.IpuUtility;
import com.ai.ipu.data.JMap;
import com.ai.ipu.data.impl.JsonMap;
import com.ai.ipu.dynamic.form.model.base.PageElementRenderAttributeUse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PageElementRenderAttributeUseDao extends IpuSqlMgmtBaseDao {

    public PageElementRenderAttributeUseDao(String connName) throws Exception {
        super(connName);
    }

    /**
     * Lists every attribute value recorded for one render, in the order the statement returns
     * them; no match yields an empty list.
     */
    public List<PageElementRenderAttributeUse> getPageElementRenderAttributeUsesByPageRenderId(Long pageRenderId)
            throws Exception {

        if (pageRenderId == null) {
            IpuUtility.errorCode("105", new String[] { "page_render" });
        }

        JMap params = new JsonMap();
        params.put("pageRenderId", pageRenderId);

        List<Map<String, Object>> results =
                dao.executeSelect("com.ai.ipu.dynamic.form.pageElementRenderAttrUse", "select", params);

        return transform(results);
    }

    /**
     * Sets the value of one attribute on one render and returns the affected-row count; attrValue
     * itself may be null and is passed through unchanged.
     */
    public int updateAttrValueByRenderIdAndAttrId(Long renderId, Long attrId, String attrValue)
            throws Exception {

        if (renderId == null) {
            IpuUtility.errorCode("105", new String[] { "page_render" });
        }
        if (attrId == null) {
            IpuUtility.errorCode("105", new String[]{"page_element_def_attr_id"});
        }

        JMap params = new JsonMap();
        params.put("renderId", renderId);
        params.put("attrId", attrId);
        params.put("attrValue", attrValue);

        return dao.executeUpdate("com.ai.ipu.dynamic.form.pageElementRenderAttrUse", "update", params);
    }

    /**
     * Each row keeps its own id, the attribute definition id it refers to and the stored
     * attr_value text.
     */
    private List<PageElementRenderAttributeUse> transform(List<Map<String, Object>> results) {
        List<PageElementRenderAttributeUse> list = new ArrayList<PageElementRenderAttributeUse>();
        for (Map<String, Object> result : results) {
            PageElementRenderAttributeUse pageElementRenderAttributeUse = new PageElementRenderAttributeUse();
            pageElementRenderAttributeUse.setId((Long) result.get("page_render_attr_use_id"));
            pageElementRenderAttributeUse.setPageElementDefAttributeId((Long) result.get("page_element_def_attr_id"));
            pageElementRenderAttributeUse.setValue((String) result.get("attr_value"));
            list.add(pageElementRenderAttributeUse);
        }
        return list;
    }

    /**
     * Removes the value for one render and attribute pair; it runs through executeUpdate, and the
     * returned count shows how many rows were removed.
     */
    public int deleteByRenderIdAndAttrId(Long renderId, Long attrId) throws Exception {

        if (renderId == null) {
            IpuUtility.errorCode("105", new String[] { "page_render" });
        }
        if (attrId == null) {
            IpuUtility.errorCode("105", new String[]{"page_element_def_attr_id"});
        }

        JMap params = new JsonMap();
        params.put("renderId", renderId);
        params.put("attrId", attrId);

        return dao.executeUpdate("com.ai.ipu.dynamic.form.pageElementRenderAttrUse", "delete", params);
    }

    /**
     * Adds one attribute value with no argument checks, so null keys reach the statement as they
     * are.
     */
    public Long insert(Long renderId, Long attrId, String attrValue) throws Exception {

        JMap params = new JsonMap();
        params.put("renderId", renderId);
        params.put("attrId", attrId);
        params.put("attrValue", attrValue);

        dao.executeInsert("com.ai.ipu.dynamic.form.pageElementRenderAttrUse", "insert", params);

        // The new id is read back from params under "id", so the "insert" statement has to write
        // the generated key into that entry; if none is written the result is null.
        return (Long) params.get("id");
    }
}
