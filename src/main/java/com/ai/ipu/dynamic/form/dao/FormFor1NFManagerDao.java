/*
 * Lists form pages in the "com.ai.ipu.dynamic.form.form1" SQL namespace, filtered by name and
 * code, with a matching count for paging. Each row becomes a FormFor1NFDto whose URL opens that
 * page in the dynamic form front end.
 */
package com.ai.ipu.dynamic.form.dao;

import com.ai.ipu.basic.util.IpuUtility;
import com.ai.ipu.data.JMap;
import com.ai.ipu.data.impl.JsonMap;
import com.ai.ipu.dynamic.form.model.base.FormFor1NFDto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class FormFor1NFManagerDao extends IpuSqlMgmtBaseDao {
    public FormFor1NFManagerDao(String connName) throws Exception {
        super(connName);
    }

    public long getTotalNumber(String name, String code) throws Exception {
        JMap params = new JsonMap();
        params.put("name", name);
        params.put("code", code);
        List<Map<String, Object>> results = dao.executeSelect("com.ai.ipu.dynamic.form.form1", "count", params);
        // Requires exactly one count row; any other size reports error 301.
        if (results.size() != 1) {
            IpuUtility.errorCode("301");
        }
        return (long) results.get(0).get("totalNumber");
    }

    public List<FormFor1NFDto> getFormFor1NFByNameAndCode(String name, String code, String dynamicFormUrl, int pageSize, int pageNumber) throws Exception {
        JMap params = new JsonMap();
        params.put("name", name);
        params.put("code", code);
        // pageNumber is passed before pageSize, the reverse of this method's parameter order.
        List<Map<String, Object>> results = dao.executeSelect("com.ai.ipu.dynamic.form.form1", "select", params, pageNumber, pageSize);
        return transform(results, dynamicFormUrl);
    }

    private List<FormFor1NFDto> transform(List<Map<String, Object>> results, String dynamicFormUrl) {
        List<FormFor1NFDto> list = new ArrayList<>();
        for (Map<String, Object> result : results) {
            FormFor1NFDto formFor1NFDto = new FormFor1NFDto();
            formFor1NFDto.setName((String) result.get("page_name"));
            String pageCode = (String) result.get("page_code");
            formFor1NFDto.setCode(pageCode);
            // The expression column is exposed as the DTO's table name.
            formFor1NFDto.setTableName((String) result.get("expression"));
            // The base URL and page code are joined, for example "/app" and "P1" give
            // "/app/#/dynamicsheet?pageCode=P1"; a null base yields a URL that starts with "null".
            formFor1NFDto.setUrl(dynamicFormUrl + "/#/dynamicsheet?pageCode=" + pageCode);
            formFor1NFDto.setCreateDate((Date) result.get("create_date"));
            formFor1NFDto.setDoneDate((Date) result.get("done_date"));
            list.add(formFor1NFDto);
        }
        return list;
    }
}
