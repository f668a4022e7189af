/*
 * Runs a caller-supplied SQL text on the AbstractBizDao connection and turns each row into a
 * CharacteristicValue, taking its id, parent id, value and display name from the columns id, pid,
 * value and name.
 */
package com.ai.ipu.dynamic.form.dao;

import com.ai.ipu.database.dao.impl.AbstractBizDao;
import com.ai.ipu.dynamic.form.model.base.CharacteristicValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InterfaceDao extends AbstractBizDao {

    public InterfaceDao(String connName) throws IOException {
        super(connName);
    }


    /**
     * 根据sql将值获取出来(标准)
     *
     */
    public List<CharacteristicValue> getViewModelCharacteristicValuesBySql(String sql) throws Exception {
        // The SQL runs as given, so the select must alias its columns as id, pid, value and name
        // for the mapping below to find them.
        List<Map<String, Object>> results = dao.executeSelect(sql); // 走这条支线的不判断错误
        List<CharacteristicValue> list = new ArrayList<>();
        for (Map<String, Object> result : results) {
            CharacteristicValue characteristicValue = new CharacteristicValue();
            Long id = (Long) result.get("id");
            Long pid = (Long) result.get("pid");
            // id and pid are set only when the row has them, so rows without those columns leave
            // the fields unset by this loop.
            if (id != null) {
                characteristicValue.setId(id);
            }
            if (pid != null) {
                characteristicValue.setParentId(pid);
            }
            characteristicValue.setValue((String) result.get("value"));
            characteristicValue.setDisplayValue((String) result.get("name"));
            list.add(characteristicValue);
        }
        return list;
    }

}
