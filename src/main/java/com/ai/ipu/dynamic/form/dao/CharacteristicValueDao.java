/*
 * Stores and reads characteristic values in the "com.ai.ipu.dynamic.form.characteristicValue" SQL
 * namespace; each value belongs to a characteristic spec. Insert first checks that the code is
 * unique with "simpleSelect", then, for a default value, uses "select" to check that the spec has
 * no other default. Reads convert rows with transform, which turns the is_default column into a
 * boolean.
 */
package com.ai.ipu.dynamic.form.dao;

import com.ai.ipu.basic.util.IpuUtility;
import com.ai.ipu.data.JMap;
import com.ai.ipu.data.impl.JsonMap;
import com.ai.ipu.dynamic.form.model.base.CharacteristicValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CharacteristicValueDao extends IpuSqlMgmtBaseDao {
    public CharacteristicValueDao(String connName) throws Exception {
        super(connName);
    }

    public long insert(CharacteristicValue cv) throws Exception {
        // Only a null code is rejected here; CharacteristicDao also rejects an empty code.
        if (cv.getCode() == null) {
            IpuUtility.errorCode("105", "code");
        }
        // 判断code是否已经存在
        JMap params = new JsonMap();
        params.put("code", cv.getCode());
        List<Map<String, Object>> results = dao.executeSelect("com.ai.ipu.dynamic.form.characteristicValue", "simpleSelect", params);
        if (!results.isEmpty()) {
            IpuUtility.errorCode("402", "rb_cha_spec_val");
        }

        // 判断是否存在默认选中的值
        if(cv.getIsDefault()) {
            if (cv.getSpecId() == null) {
                IpuUtility.errorCode("105", "cha_spec_id");
            }
            params = new JsonMap();
            params.put("isDefault", "1");
            params.put("chaSpecId", cv.getSpecId());
            results = dao.executeSelect("com.ai.ipu.dynamic.form.characteristicValue", "select", params);
            if (!results.isEmpty()) {
                IpuUtility.errorCode("403", "rb_cha_spec_val", "已经存在默认选中的特征值");
            }
        }

        params = new JsonMap();
        params.put("chaSpecId", cv.getSpecId());
        params.put("parentId", cv.getParentId());

        params.put("code", cv.getCode());
        params.put("value", cv.getValue());
        params.put("displayValue", cv.getDisplayValue());
        params.put("seq", cv.getSeq());
        // The flag is stored as "1" or "0", the same encoding that transform reads back.
        params.put("isDefault", cv.getIsDefault() ? "1" : "0");
        // 执行插入
        dao.executeInsert("com.ai.ipu.dynamic.form.characteristicValue", "insert", params);

        // As in CharacteristicDao, the id is read from the map after the insert, so a null or
        // non-Long value fails on the cast.
        return (long) params.get("id");
    }

    public List<CharacteristicValue> selectByChaSpecId(Long chaSpecId) throws Exception {
        if (chaSpecId == null) {
            IpuUtility.errorCode("105", "cha_spec_id");
        }
        JMap params = new JsonMap();
        params.put("chaSpecId", chaSpecId);
        List<Map<String, Object>> results = dao.executeSelect("com.ai.ipu.dynamic.form.characteristicValue", "simpleSelect", params);
        // Returns null rather than an empty list when the spec has no values.
        if (results.isEmpty()) {
            return null;
        }
        return transform(results);
    }

    public int deleteById(Long id) throws Exception {
        if (id == null) {
            IpuUtility.errorCode("105", "cha_spec_id");
        }
        JMap params = new JsonMap();
        // Deletes by value id under the key chaSpecValId, while the error for a null id names
        // cha_spec_id.
        params.put("chaSpecValId", id);
        return dao.executeDelete("com.ai.ipu.dynamic.form.characteristicValue", "delete", params);
    }

    public List<CharacteristicValue> selectByViewModelCharacteristicId(Long viewModelCharacteristicId) throws Exception {
        if (viewModelCharacteristicId == null) {
            IpuUtility.errorCode("105", "vm_spec_cha_id");
        }
        JMap params = new JsonMap();
        params.put("viewModelCharacteristicId", viewModelCharacteristicId);
        List<Map<String, Object>> results = dao.executeSelect("com.ai.ipu.dynamic.form.characteristicValue", "select", params);
        // Unlike selectByChaSpecId, an empty result gives an empty list, not null.
        return transform(results);
    }

    private List<CharacteristicValue> transform(List<Map<String, Object>> results) {
        List<CharacteristicValue> list = new ArrayList<>();
        for (Map<String, Object> result : results) {
            CharacteristicValue cv = new CharacteristicValue();
            cv.setId((Long) result.get("cha_spec_val_id"));
            cv.setParentId((Long) result.get("up_cha_spec_val_id"));
            cv.setSpecId((Long) result.get("cha_spec_id"));
            cv.setCode((String) result.get("code"));
            cv.setValue((String) result.get("value"));
            cv.setDisplayValue((String) result.get("display_value"));
            cv.setSeq((Integer) result.get("seq"));
            // Any is_default value other than the string "1", including null or a numeric 1, reads
            // as false.
            if ("1".equals(result.get("is_default"))) {
                cv.setIsDefault(true);
            } else {
                cv.setIsDefault(false);
            }
            list.add(cv);
        }
        return list;
    }


}
