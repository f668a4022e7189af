/*
 * Reads page element definitions from the "com.ai.ipu.dynamic.form.pageElementDef" namespace.
 * getAll and the id lookup both run "simpleSelect", which therefore has to return every row when
 * no elementId is given and filter when one is. The lookup by view model characteristic and render
 * type runs "select" instead. The single-row lookups return null on no match and report an error
 * on several. Each row maps to a PageElementDef holding only an id, code and name.
 */
package com.ai.ipu.dynamic.form.dao;

import com.ai.ipu.basic.util.IpuUtility;
import com.ai.ipu.data.JMap;
import com.ai.ipu.data.impl.JsonMap;
import com.ai.ipu.dynamic.form.model.base.PageElementDef;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PageElementDefDao extends IpuSqlMgmtBaseDao {

    public PageElementDefDao(String connName) throws Exception {
        super(connName);
    }

    /**
     * Passes an empty parameter map, so every row "simpleSelect" yields is mapped and returned; an
     * empty table gives an empty list.
     */
    public List<PageElementDef> getAll() throws Exception {

        JMap params = new JsonMap();

        List<Map<String, Object>> results =
                dao.executeSelect("com.ai.ipu.dynamic.form.pageElementDef", "simpleSelect", params);
        return transform(results);
    }

    /**
     * Same statement as getAll, but with "elementId" set so that it narrows to one definition.
     */
    public PageElementDef getElementByElementId(Long elementId) throws Exception {

        if (elementId == null) {
            IpuUtility.errorCode("105", new String[]{"page_element_def_id"});
        }

        JMap params = new JsonMap();
        params.put("elementId", elementId);

        List<Map<String, Object>> results =
                dao.executeSelect("com.ai.ipu.dynamic.form.pageElementDef", "simpleSelect", params);

        // A repeated id is reported as error "201" carrying the id as text.
        if (results.size() > 1) {
            IpuUtility.errorCode("201", new String[]{elementId + ""});
            return null;
        } else if (results.isEmpty()) {
            return null;
        }
        return transform(results).get(0);
    }

    /**
     * Picks the element definition bound to one view model characteristic for a given render type;
     * both keys are required.
     */
    public PageElementDef getElementByViewModelChaIdAndRenderType(Long viewModelChaId, String renderType)
            throws Exception {

        if (viewModelChaId == null) {
            IpuUtility.errorCode("105", new String[]{"view_model_cha_id"});
        }
        if (renderType == null || "".equals(renderType)) {
            IpuUtility.errorCode("105", new String[]{"render_type"});
        }

        JMap params = new JsonMap();
        params.put("viewModelChaId", viewModelChaId);
        params.put("renderType", renderType);

        List<Map<String, Object>> results =
                dao.executeSelect("com.ai.ipu.dynamic.form.pageElementDef", "select", params);

        // Several matches for the pair are reported as error "202", separate from the "201" used
        // for an id.
        if (results.size() > 1) {
            IpuUtility.errorCode("202");
            return null;
        } else if (results.isEmpty()) {
            return null;
        }
        return transform(results).get(0);
    }

    /**
     * Reads only page_element_def_id, page_element_def_code and page_element_def_name; other
     * columns in the row are ignored.
     */
    private List<PageElementDef> transform(List<Map<String, Object>> results) {
        List<PageElementDef> list = new ArrayList<PageElementDef>();
        for (Map<String, Object> result : results) {
            PageElementDef elementDef =  new PageElementDef();
            elementDef.setId((Long) result.get("page_element_def_id"));
            elementDef.setCode((String) result.get("page_element_def_code"));
            elementDef.setName((String) result.get("page_element_def_name"));
            list.add(elementDef);
        }
        return list;
    }

}
