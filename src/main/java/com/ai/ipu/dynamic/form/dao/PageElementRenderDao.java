/*
 * Stores and reads the placement of page elements on a page, in the
 * "com.ai.ipu.dynamic.form.pageElementRender" namespace. Renders are listed per page and render
 * type, inserted one at a time from a PageElementRender object, and later changed by render id.
 * Insert names its parameters after the table columns in snake case, while update uses camelCase
 * names, so each statement has to follow its own naming. The private transform method turns query
 * rows back into PageElementRender objects.
 */
package com.ai.ipu.dynamic.form.dao;

import com.ai.ipu.basic.util.IpuUtility;
import com.ai.ipu.data.JMap;
import com.ai.ipu.data.impl.JsonMap;
import com.ai.ipu.dynamic.form.model.base.PageElementRender;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PageElementRenderDao extends IpuSqlMgmtBaseDao{

    public PageElementRenderDao(String connName) throws Exception {
        super(connName);
    }

    /**
     * Returns every render of one page for one render type, such as all elements of a form layout;
     * both arguments are required.
     */
    public List<PageElementRender> getPageElementRendersByPageIdAndRenderType(Long pageId, String renderType)throws Exception{

        if(pageId == null){
            IpuUtility.errorCode("105", new String[]{"page_id"});
        }

        if(renderType == null || "".equals(renderType)){
            IpuUtility.errorCode("105", new String[]{"render_type"});
        }

        JMap params = new JsonMap();
        params.put("pageId", pageId);
        params.put("renderType", renderType);

        List<Map<String, Object>> results =
                dao.executeSelect("com.ai.ipu.dynamic.form.pageElementRender", "select", params);

        return transform(results);
    }

    /**
     * Inserts a render without checking its fields; each getter's value goes into params under the
     * matching column name.
     */
    public long insert(PageElementRender pageElementRender) throws Exception {

        JMap params = new JsonMap();
        params.put("page_id", pageElementRender.getPageId());
        params.put("page_element_def_id", pageElementRender.getElementId());
        params.put("view_model_cha_id", pageElementRender.getViewModelCharacteristicId());
        params.put("render_type", pageElementRender.getRenderType());
        params.put("label", pageElementRender.getLabel());
        params.put("page_element_span_columns", pageElementRender.getSpanColums());
        params.put("seq", pageElementRender.getSeq());

        dao.executeInsert("com.ai.ipu.dynamic.form.pageElementRender", "insert", params);

        // The generated key is read back from params under "id", which the insert statement is
        // expected to fill; the Long is unboxed to the primitive return type, so a missing id
        // makes this line throw a NullPointerException.
        return (Long) params.get("id");
    }

    /**
     * Changes label, element definition, order and column span of an existing render, returning
     * the affected-row count; only renderId is checked and is reported with error "101".
     */
    public int update(Long renderId, String label, Long elementId, int seq, int spanColumns)
            throws Exception {
        if (renderId == null) {
            IpuUtility.errorCode("101", new String[]{"page_render"});
        }
        JMap params = new JsonMap();
        params.put("label", label);
        params.put("spanColumns", spanColumns);
        params.put("seq", seq);
        params.put("elementId", elementId);
        params.put("renderId", renderId);

        return  dao.executeUpdate("com.ai.ipu.dynamic.form.pageElementRender", "update", params);
    }

    /**
     * The render's own id comes from the "page_render" column, and the span and seq columns are
     * cast to Integer, so the query must return them as integers rather than longs.
     */
    private List<PageElementRender> transform(List<Map<String, Object>> results){
        List<PageElementRender> list = new ArrayList<PageElementRender>();
        for(Map<String, Object> result:results){
            PageElementRender pageElementRender = new PageElementRender();
            pageElementRender.setId((Long)result.get("page_render"));
            pageElementRender.setType((String)result.get("type"));
            pageElementRender.setLabel((String)result.get("label"));
            pageElementRender.setRenderType((String)result.get("render_type"));
            pageElementRender.setSpanColums((Integer)result.get("page_element_span_columns"));
            pageElementRender.setElementId((Long)result.get("page_element_def_id"));
            pageElementRender.setViewModelCharacteristicId((Long)result.get("view_model_cha_id"));
            pageElementRender.setSeq((Integer)result.get("seq"));
            list.add(pageElementRender);
        }
        return list;
    }
}
