/*
 * Serves characteristic records from the dynamic-form data source through a read-through cache
 * named "cache". Each read (by id, by spec id, or by code, name and value type) first tries a key
 * built from its arguments. On a miss it loads from the DAO and stores the result under that key.
 * Insert and delete empty the cache before writing, so that later reads reload from the DAO.
 */
package com.ai.ipu.dynamic.form.service;

import com.ai.ipu.cache.CacheFactory;
import com.ai.ipu.cache.ICache;
import com.ai.ipu.database.dao.IpuDaoManager;
import com.ai.ipu.dynamic.form.dao.CharacteristicDao;
import com.ai.ipu.dynamic.form.model.base.Characteristic;

import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class CharacteristicService {
    private CharacteristicDao characteristicDao = IpuDaoManager.takeDao(CharacteristicDao.class,
            "dynamic-form");
    private ICache            cache             = CacheFactory.getCache("cache");

    @Value("${cache.timeout}")
    private int               timeout;

    CharacteristicService() throws Exception {
    }

    public long insert(Characteristic characteristic) throws Exception {
        // The whole cache is cleared rather than chosen keys, because a new row may belong in any
        // cached spec list or code/name/value-type list.
        cache.clear();
        return characteristicDao.insert(characteristic);
    }

    public List<Characteristic> selectByCodeAndNameAndValueType(String code, String name,
                                                                String valueType)
            throws Exception {

        // The key joins all three arguments. For example, code "A", name "B" and value type "C"
        // give "char_code_A_name_B_valuetype_C". A null argument appears as "null" through string
        // concatenation.
        List<Characteristic> list = cache
                .get("char_code_" + code + "_name_" + name + "_valuetype_" + valueType);
        if (null != list) {
            return list;
        }
        list = characteristicDao.selectByCodeAndNameAndValueType(code, name, valueType);
        cache.put("char_code_" + code + "_name_" + name + "_valuetype_" + valueType, list);

        return list;
    }

    public Characteristic selectById(Long id) throws Exception {
        // The id lookup has its own "char_id_" key space, so it never collides with the list keys.
        Characteristic characteristic = cache.get("char_id_" + id);
        if (null != characteristic) {
            return characteristic;
        }

        characteristic = characteristicDao.selectById(id);
        cache.put("char_id_" + id, characteristic);
        return characteristic;

    }

    public int deleteById(Long id) throws Exception {
        // Clears the cache before the delete, so a cached list that still holds this row is
        // dropped.
        cache.clear();
        return characteristicDao.deleteById(id);
    }

    public List<Characteristic> selectBySpecId(Long specId) throws Exception {
        // The spec lookup is cached under "char_specid_" plus the spec id.
        List<Characteristic> list = cache.get("char_specid_" + specId);
        if (null != list) {
            return list;
        }
        list = characteristicDao.selectBySpecId(specId);
        cache.put("char_specid_" + specId, list);
        return list;
    }
}
