/*
 * Loads and creates ViewModel records through the com.ai.ipu.dynamic.form.viewModel statements.
 * Both lookups run the same select statement, one keyed by pageId and one by id, and each expects
 * at most one row, which transform turns into a ViewModel. insert writes a new record and returns
 * its id from the parameter map.
 */
package com.ai.ipu.dynamic.form.dao;

import com.ai.ipu.basic.util.IpuUtility;
import com.ai.ipu.data.JMap;
import com.ai.ipu.data.impl.JsonMap;
import com.ai.ipu.dynamic.form.model.base.ViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ViewModelDao extends IpuSqlMgmtBaseDao {

    public ViewModelDao(String connName) throws Exception {
        super(connName);
    }

    /**
     * 根据页面id获取视图模型
     * 
     * @param pageId
     * @return
     * @throws Exception
     */
    public ViewModel getViewModelByPageId(Long pageId) throws Exception {
        if (pageId == null) {
            IpuUtility.errorCode("105", new String[] {"page_id"});
        }
        JMap params = new JsonMap();
        params.put("pageId", pageId);
        List<Map<String, Object>> dataList =
                dao.executeSelect("com.ai.ipu.dynamic.form.viewModel", "select", params);
        // A page should own at most one view model. Two or more rows are reported with error code
        // 202 and null is returned, which is also the result when no row matches.
        if (dataList.size() > 1) {
            IpuUtility.errorCode("202");
            return null;
        } else if (dataList.isEmpty()) {
            return null;
        } else {
            return transform(dataList).get(0);
        }

    }

    /**
     * 根据视图模型id获取视图模型
     * 
     * @param viewModelId
     * @return
     * @throws Exception
     */
    public ViewModel getViewModelById(Long viewModelId) throws Exception {
        if (viewModelId == null) {
            // A null id is reported here with code 101, while the page lookup above uses 105.
            IpuUtility.errorCode("101", new String[] {"view_model_id"});
        }
        JMap params = new JsonMap();
        params.put("id", viewModelId);
        List<Map<String, Object>> dataList =
                dao.executeSelect("com.ai.ipu.dynamic.form.viewModel", "select", params);
        if (dataList.size() > 1) {
            IpuUtility.errorCode("202");
            return null;
        } else if (dataList.isEmpty()) {
            return null;
        } else {
            return transform(dataList).get(0);
        }

    }


    /**
     * 创建新的ViewModel
     * 
     * @param viewModel
     * @throws Exception
     */

    public long insert(ViewModel viewModel) throws Exception {

        JMap param = new JsonMap();
        param.put("up_view_model_id", viewModel.getParentId());
        param.put("view_model_name", viewModel.getName());
        param.put("view_model_code", viewModel.getCode());
        // Every new view model gets mapping type Character '1' and a null mapping object, whatever
        // the passed object holds. Any id or header set on viewModel is not written.
        param.put("mapping_type", '1');
        param.put("mapping_object", null);
        param.put("view_span_columns", viewModel.getSpanColums());
        dao.executeInsert("com.ai.ipu.dynamic.form.viewModel", "insert", param);
        // The id is read from param after executeInsert, so this line must stay after the insert
        // call.
        return (Long) param.get("id");
    }

    /**
     * Maps each row to a ViewModel in row order. header comes from the result_head column, which
     * insert never writes, so its value depends only on what the select returns.
     */
    private List<ViewModel> transform(List<Map<String, Object>> dataList) {
        List<ViewModel> vlist = new ArrayList<ViewModel>();
        ViewModel viewModel;
        for (Map<String, Object> data : dataList) {
            viewModel = new ViewModel();
            viewModel.setId((Long) data.get("view_model_id"));
            viewModel.setCode((String) data.get("view_model_code"));
            viewModel.setHeader((String) data.get("result_head"));
            viewModel.setName((String) data.get("view_model_name"));
            viewModel.setParentId((Long) data.get("up_view_model_id"));
            viewModel.setSpanColums((Integer) data.get("view_span_columns"));
            vlist.add(viewModel);
        }

        return vlist;
    }

}
