/*
 * Reads and writes the data source settings of a view model, meaning a data source type and an
 * expression, through the com.ai.ipu.dynamic.form.viewModelDataSource statements. The lookup by
 * view model id expects at most one row and maps it through transform. insert writes the view
 * model id, type and expression, then returns the id found in its parameter map.
 */
package com.ai.ipu.dynamic.form.dao;

import com.ai.ipu.basic.util.IpuUtility;
import com.ai.ipu.data.JMap;
import com.ai.ipu.data.impl.JsonMap;
import com.ai.ipu.dynamic.form.model.base.ViewModelDataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ViewModelDataSourceDao extends IpuSqlMgmtBaseDao {

    public ViewModelDataSourceDao(String connName) throws Exception {
        super(connName);
    }

    /**
     * 
     * getViewModelDataSourceByViewModelId:(根据视图模型id获取页面数据展示类型). <br/>
     * 
     * @param viewModelId
     * @return
     * @throws Exception
     */
    public ViewModelDataSource getViewModelDataSourceByViewModelId(Long viewModelId) throws Exception {
        // At most one data source per view model is expected.
        if (viewModelId == null) {
            IpuUtility.errorCode("105", new String[] {"view_model_id"});
        }
        JMap params = new JsonMap();
        params.put("viewModelId", viewModelId);
        List<Map<String, Object>> dataList = dao.executeSelect(
                "com.ai.ipu.dynamic.form.viewModelDataSource", "select", params);
        // Two or more rows are reported with error code 202 and the method returns null. When no
        // row matches, the result is also null.
        if (dataList.size() > 1) {
            IpuUtility.errorCode("202");
            return null;
        } else if (dataList.isEmpty()) {
            return null;
        } else {
            return transform(dataList).get(0);
        }
    }

    public long insert(ViewModelDataSource viewModelDataSource) throws Exception {

        JMap param = new JsonMap();
        param.put("view_model_id", viewModelDataSource.getViewModelId());
        param.put("data_source_type", viewModelDataSource.getDataSourceType());
        param.put("expression", viewModelDataSource.getExpression());
        dao.executeInsert("com.ai.ipu.dynamic.form.viewModelDataSource", "insert", param);
        // The id is read from param after executeInsert, so this must stay below the insert call.
        return (Long) param.get("id");
    }

    /**
     * Unlike the transforms in the other daos, this one reads upper-case column keys such as
     * VIEW_MODEL_ID. A row map must therefore carry those exact keys for the matching field to be
     * filled from it.
     */
    private List<ViewModelDataSource> transform(List<Map<String, Object>> dataList) {
        List<ViewModelDataSource> vlist = new ArrayList<>();
        ViewModelDataSource vDataSource;
        for (Map<String, Object> data : dataList) {

            vDataSource = new ViewModelDataSource();
            vDataSource.setViewModelDataSourceId((Long) data.get("VIEW_MODEL_DATA_SOURCE_ID"));
            vDataSource.setViewModelId((Long) data.get("VIEW_MODEL_ID"));
            vDataSource.setDataSourceType((String) data.get("DATA_SOURCE_TYPE"));
            vDataSource.setExpression((String) data.get("EXPRESSION"));
            vlist.add(vDataSource);
        }
        return vlist;
    }

}
