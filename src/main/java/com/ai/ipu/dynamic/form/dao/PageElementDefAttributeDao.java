/*
 * Loads page element attribute definitions from the "com.ai.ipu.dynamic.form.pageElementDefAttr"
 * namespace, either by numeric id or by attribute code. Both lookups send only one named parameter
 * to the same "select" statement, report a missing key with error code "101", return null when
 * nothing matches and treat more than one match as an error. Rows become PageElementDefAttribute
 * objects through the private transform method.
 */
package com.ai.ipu.dynamic.form.dao;

import com.ai.ipu.basic.util.IpuUtility;
import com.ai.ipu.data.JMap;
import com.ai.ipu.data.impl.JsonMap;
import com.ai.ipu.dynamic.form.model.base.PageElementDefAttribute;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PageElementDefAttributeDao extends IpuSqlMgmtBaseDao {

    public PageElementDefAttributeDao(String connName) throws Exception {
        super(connName);
    }

    /**
     * Finds one attribute definition by id, passed to the statement as
     * "pageElementDefAttributeId".
     */
    public PageElementDefAttribute getPageElementDefAttributeById(Long pageElementDefAttributeId) throws Exception {

        if (pageElementDefAttributeId == null) {
            IpuUtility.errorCode("101", new String[]{"page_element_def_attr_id"});
        }
        JMap params = new JsonMap();
        params.put("pageElementDefAttributeId", pageElementDefAttributeId);

        List<Map<String, Object>> results =
                dao.executeSelect("com.ai.ipu.dynamic.form.pageElementDefAttr", "select", params);

        // A duplicate match is reported as error "201" with the id turned to text by concatenating
        // with an empty string.
        if (results.size() > 1) {
            IpuUtility.errorCode("201", new String[]{pageElementDefAttributeId + ""});
            return null;
        } else if (results.isEmpty()) {
            return null;
        }
        return transform(results).get(0);
    }

    /**
     * Finds one attribute definition by code; the statement receives only "code", so it must
     * filter by that parameter alone.
     */
    public PageElementDefAttribute getPageElementDefAttributeByCode(String code) throws Exception {

        if (code == null || "".equals(code)) {
            IpuUtility.errorCode("101", new String[]{"attr_code"});
        }
        JMap params = new JsonMap();
        params.put("code", code);

        List<Map<String, Object>> results =
            dao.executeSelect("com.ai.ipu.dynamic.form.pageElementDefAttr", "select", params);

        // Unlike the id lookup, duplicates here are reported as error "202" with no argument.
        if (results.size() > 1) {
            IpuUtility.errorCode("202");
            return null;
        } else if (results.isEmpty()) {
            return null;
        }
        return transform(results).get(0);
    }

    /**
     * The attr_value column is stored as the attribute's default value, so each result carries the
     * definition's default and not a value set on any render.
     */
    private List<PageElementDefAttribute> transform(List<Map<String, Object>> results) {
        List<PageElementDefAttribute> list = new ArrayList<PageElementDefAttribute>();
        for (Map<String, Object> result : results) {
            PageElementDefAttribute pageElementDefAttribute =  new PageElementDefAttribute();
            pageElementDefAttribute.setId((Long) result.get("page_element_def_attr_id"));
            pageElementDefAttribute.setCode((String) result.get("attr_code"));
            pageElementDefAttribute.setName((String) result.get("attr_name"));
            pageElementDefAttribute.setDefualtValue((String) result.get("attr_value"));
            list.add(pageElementDefAttribute);
        }
        return list;
    }

}
