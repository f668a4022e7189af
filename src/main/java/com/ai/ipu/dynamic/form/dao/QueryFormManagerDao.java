/*
 * Serves the query form list: a count of pages matching a name and code, and one page of those
 * pages mapped into QueryFormDto entries with a link to open each form. The two queries in the
 * "com.ai.ipu.dynamic.form.queryform" namespace get the same name and code parameters, so the
 * count is meant to match the paged list; name or code may be null and are passed on as they are.
 */
package com.ai.ipu.dynamic.form.dao;

import com.ai.ipu.basic.util.IpuUtility;
import com.ai.ipu.data.JMap;
import com.ai.ipu.data.impl.JsonMap;
import com.ai.ipu.dynamic.form.model.base.QueryFormDto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class QueryFormManagerDao extends IpuSqlMgmtBaseDao {

    public QueryFormManagerDao(String connName) throws Exception {
        super(connName);
    }

    /**
     * Counts matching forms; the count statement must return exactly one row whose "totalNumber"
     * column is a Long.
     */
    public long getTotalNumber(String name, String code) throws Exception {
        JMap params = new JsonMap();
        params.put("name", name);
        params.put("code", code);

        List<Map<String, Object>> results =
                dao.executeSelect("com.ai.ipu.dynamic.form.queryform", "count", params);
        if (results.size() != 1) {
            IpuUtility.errorCode("301");
        }

        return (Long) results.get(0).get("totalNumber");
    }

    /**
     * The caller gives pageSize before pageNumber, but executeSelect receives them in the opposite
     * order, pageNumber then pageSize.
     */
    public List<QueryFormDto> getQueryFormByNameAndCode(String name, String code, String dynamicFormUrl, int pageSize,
                                                        int pageNumber) throws Exception {

        JMap params = new JsonMap();
        params.put("name", name);
        params.put("code", code);

        List<Map<String, Object>> results =
                dao.executeSelect("com.ai.ipu.dynamic.form.queryform", "select", params, pageNumber, pageSize);
        return transform(results, dynamicFormUrl);
    }

    /**
     * Each form's URL is the base URL followed by the hash route and its code; for example base
     * "/app" and code "P01" give "/app/#/dynamicform?pageCode=P01", and a null base becomes the
     * text "null" at the start.
     */
    private List<QueryFormDto> transform(List<Map<String, Object>> results, String dynamicFormUrl) {
        List<QueryFormDto> list = new ArrayList<QueryFormDto>();
        for (Map<String, Object> result : results) {
            QueryFormDto queryFormDto = new QueryFormDto();
            queryFormDto.setName((String) result.get("page_name"));
            String pageCode = (String) result.get("page_code");
            queryFormDto.setCode(pageCode);
            queryFormDto.setUrl(dynamicFormUrl + "/#/dynamicform?pageCode=" + pageCode);
            queryFormDto.setCreateDate((Date) result.get("create_date"));
            queryFormDto.setDoneDate((Date) result.get("done_date"));
            list.add(queryFormDto);
        }
        return list;
    }
}
