/*
 * Reads and writes rows that link a view model to characteristic specs, using the statements in
 * the com.ai.ipu.dynamic.form.viewModelCha namespace through the dao inherited from
 * IpuSqlMgmtBaseDao. Each finder puts one or two keys into a JsonMap and runs the same select
 * statement, so the finders differ only in which parameter keys they pass. The returned rows are
 * maps keyed by column name, and transform is the one place that copies those columns into
 * ViewModelCharacteristic fields. insert and updateSpecIdById write through the insert and update
 * statements of the same namespace.
 */
package com.ai.ipu.dynamic.form.dao;

import com.ai.ipu.basic.util.IpuUtility;
import com.ai.ipu.data.JMap;
import com.ai.ipu.data.impl.JsonMap;
import com.ai.ipu.dynamic.form.model.base.ViewModelCharacteristic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ViewModelCharacteristicDao extends IpuSqlMgmtBaseDao {

    /**
     * connName is handed unchanged to the base constructor.
     */
    public ViewModelCharacteristicDao(String connName) throws Exception {
        super(connName);
    }

    /**
     * 
     * getViewModelCharacteristicById:(根据ViewModelCha的id查询viewModelCharacteristic). <br/>
     * 
     * @param viewModelCharacteristicId
     * @return
     * @throws Exception
     */
    public ViewModelCharacteristic getViewModelCharacteristicById(Long viewModelCharacteristicId)
            throws Exception {
        JMap param = new JsonMap();
        param.put("id", viewModelCharacteristicId);
        List<Map<String, Object>> listMap = dao.executeSelect(
                "com.ai.ipu.dynamic.form.viewModelCha", "select", param);
        // An id should match at most one row. Two or more rows are reported with error code 202
        // and the method returns null, which is also the result when no row matches.
        if (listMap.size() > 1) {
            IpuUtility.errorCode("202");
            return null;
        } else {
            if (listMap.isEmpty()) {
                return null;
            } else {
                // transform converts every row, but only the first is returned, and at this point
                // the list holds exactly one.
                return transform(listMap).get(0);
            }
        }

    }

    /**
     * Copies the model's fields into parameters named after the columns. Any id already set on
     * viewModelCharacteristic is not passed to the insert.
     */
    public long insert(ViewModelCharacteristic viewModelCharacteristic) throws Exception {

        JMap param = new JsonMap();
        param.put("view_model_id", viewModelCharacteristic.getViewModelId()); // 视图模板ID
        param.put("cha_spec_id", viewModelCharacteristic.getChaSpecId()); // 特征模板ID

        param.put("mapping_type", viewModelCharacteristic.getMappingType()); // 映射方式
        param.put("mapping_object", viewModelCharacteristic.getMappingObject()); // 对象映射
        param.put("mapping_field", viewModelCharacteristic.getMappingField()); // 字段映射

        // Both search flags are written as the string 1, whatever the object holds, so every new
        // row starts as both a search key and a search result.
        param.put("is_searched_key", "1"); // 是否查询条件 1是 ，0否
        param.put("is_searched_result", "1"); // 是否查询结果 1是 ，0否
        param.put("max_cardinality", viewModelCharacteristic.getMaxCardinality());// 最大选中数量
        param.put("min_cardinality", viewModelCharacteristic.getMinCardinality());// 最小选中数量
        param.put("seq", viewModelCharacteristic.getSeq());

        dao.executeInsert("com.ai.ipu.dynamic.form.viewModelCha", "insert", param);

        // The id is read from the same param map after executeInsert has run, so this lookup must
        // stay after the insert call.
        return (Long) param.get("id");
    }

    public List<ViewModelCharacteristic> selectBySpecId(Long specId) throws Exception {
        // A null specId is reported with error code 105, naming the cha_spec_id column.
        if (specId == null) {
            IpuUtility.errorCode("105", new String[] {"cha_spec_id "});
        }
        JMap params = new JsonMap();
        params.put("specId", specId);
        List<Map<String, Object>> dataList = dao.executeSelect(
                "com.ai.ipu.dynamic.form.viewModelCha", "select", params);
        return transform(dataList);
    }

    public List<ViewModelCharacteristic> selectByViewModelId(Long viewModelId) throws Exception {
        if (viewModelId == null) {
            IpuUtility.errorCode("105", new String[] {"view_model_id "});
        }
        JMap params = new JsonMap();
        params.put("viewModelId", viewModelId);
        List<Map<String, Object>> dataList = dao.executeSelect(
                "com.ai.ipu.dynamic.form.viewModelCha", "select", params);
        return transform(dataList);
    }

    public List<ViewModelCharacteristic> selectByViewModelIdAndIsResult(Long viewModelId,
            boolean isResult) throws Exception {
        // 根据视图模型ID和是否返回值查询属性列表。
        if (viewModelId == null) {
            IpuUtility.errorCode("105", new String[] {"view_model_id "});
        }
        JMap params = new JsonMap();
        params.put("viewModelId", viewModelId);
        // The boolean is turned into the integer 1 for true and 0 for false before it reaches the
        // select statement.
        if (isResult)
            params.put("isResult", 1);
        else
            params.put("isResult", 0);
        List<Map<String, Object>> dataList = dao.executeSelect(
                "com.ai.ipu.dynamic.form.viewModelCha", "select", params);
        return transform(dataList);
    }

    /**
     * Only id is checked for null. specId is passed as given, so a null specId reaches the update
     * statement unchanged. The method returns the count from executeUpdate.
     */
    public int updateSpecIdById(Long specId, Long id) throws Exception {
        if (id == null) {
            IpuUtility.errorCode("105", new String[] {"view_model_cha_id "});
        }
        JMap params = new JsonMap();
        params.put("viewModelChaId", id);
        params.put("specId", specId);
        return dao.executeUpdate("com.ai.ipu.dynamic.form.viewModelCha", "update", params);
    }

    /**
     * Builds one ViewModelCharacteristic per row, in row order, and an empty list gives an empty
     * result. Each cast throws ClassCastException if a column arrives as another type, for example
     * seq as a Long instead of an Integer.
     */
    public List<ViewModelCharacteristic> transform(List<Map<String, Object>> dataList) {
        List<ViewModelCharacteristic> vlist = new ArrayList<>();
        ViewModelCharacteristic vCharacteristic;
        for (Map<String, Object> data : dataList) {

            vCharacteristic = new ViewModelCharacteristic();
            vCharacteristic.setId((Long) data.get("view_model_cha_id"));
            vCharacteristic.setViewModelId((Long) data.get("view_model_id"));
            vCharacteristic.setChaSpecId((Long) data.get("cha_spec_id"));
            vCharacteristic.setMappingObject((String) data.get("mapping_object"));
            vCharacteristic.setMappingType((String) data.get("mapping_type"));
            vCharacteristic.setMappingField((String) data.get("mapping_field"));
            vCharacteristic.setMaxCardinality((Long) data.get("max_cardinality"));
            vCharacteristic.setMinCardinality((Long) data.get("min_cardinality"));
            vCharacteristic.setSeq((Integer) data.get("seq"));
            vlist.add(vCharacteristic);

        }
        return vlist;
    }
}
