/*
 * Stores and removes the links between a view model characteristic and its allowed characteristic
 * spec values, using the insert and delete statements of the
 * com.ai.ipu.dynamic.form.viewModelChaVal namespace.
 */
package com.ai.ipu.dynamic.form.dao;

import com.ai.ipu.basic.util.IpuUtility;
import com.ai.ipu.data.JMap;
import com.ai.ipu.data.impl.JsonMap;

public class ViewModelCharacteristicValueDao extends IpuSqlMgmtBaseDao {

    public ViewModelCharacteristicValueDao(String connName) throws Exception {
        super(connName);
    }

    public long insert(Long viewModelChaId, Long chaSpecValId) throws Exception {
        JMap param = new JsonMap();
        param.put("vm_spec_cha_id", viewModelChaId); // 视图模板特征ID
        param.put("cha_spec_val_id", chaSpecValId); // 特征值ID
        dao.executeInsert("com.ai.ipu.dynamic.form.viewModelChaVal", "insert", param);
        // Returns the value left under id in param once executeInsert has run.
        return (Long) param.get("id");
    }

    /**
     * Removes every value link that belongs to one view model characteristic and returns the count
     * from executeDelete. A null argument is reported with error code 105.
     */
    public int deleteBySpecChaId(Long specChaId) throws Exception {

        if (specChaId == null) {
            IpuUtility.errorCode("105", new String[] {"vm_spec_cha_id"});
        }
        JMap params = new JsonMap();
        params.put("specChaId", specChaId);
        return dao.executeDelete("com.ai.ipu.dynamic.form.viewModelChaVal", "delete", params);
    }

}
