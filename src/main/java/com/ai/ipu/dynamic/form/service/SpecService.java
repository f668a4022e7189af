/*
 * Creates and reads specs together with their characteristics. Each create method inserts a spec
 * row of type "1", then one characteristic per column entry with value type "03". create also
 * links characteristics pairwise through ChaSpecRelService, while createBySql stores the SQL text
 * on the spec and adds no links. The read methods load specs from the DAO and attach each spec's
 * characteristics and relations. Both create methods run in a Spring transaction and return 1 once
 * done.
 */
package com.ai.ipu.dynamic.form.service;

import com.ai.ipu.database.dao.IpuDaoManager;
import com.ai.ipu.dynamic.form.dao.SpecDao;
import com.ai.ipu.dynamic.form.model.base.ChaSpecRel;
import com.ai.ipu.dynamic.form.model.base.Characteristic;
import com.ai.ipu.dynamic.form.model.base.ColumnRelationship;
import com.ai.ipu.dynamic.form.model.base.LinkRelationship;
import com.ai.ipu.dynamic.form.model.base.Spec;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SpecService {
    private SpecDao specDao = IpuDaoManager.takeDao(SpecDao.class,
            "dynamic-form");

    @Autowired
    CharacteristicService characteristicService;
    @Autowired
    ChaSpecRelService chaSpecRelService;

    SpecService() throws Exception {
    }

    @Transactional
    public int create(Long moduleId, String code, String name, List<LinkRelationship> linkRelationship, List<ColumnRelationship> cha) throws Exception {

        // Spec type "1" matches the filter used in getSpecByModuleId, and the last argument, the
        // SQL, is null here.
        long specId = specDao.insert(moduleId, code, name, "1", null);
        // Maps each column entry's id to the id of the characteristic inserted for it, so that
        // links given in terms of column entries can be turned into characteristic ids.
        Map<Long, Long> map = new HashMap<>();
        for (ColumnRelationship columnRelationship : cha) {
            Characteristic characteristic = new Characteristic();
            // The code appends the table index to the column name, so column "name" at index 2
            // gives "name2" and the same column from two tables gets two codes.
            characteristic.setCode(columnRelationship.getColumnName() + columnRelationship.getTableIndex());
            characteristic.setName(columnRelationship.getChaSpecName());
            characteristic.setValueType("03");
            characteristic.setSpecId(specId);
            characteristic.setTableIndex(columnRelationship.getTableIndex());
            characteristic.setTableName(columnRelationship.getTableName());
            characteristic.setColumnName(columnRelationship.getColumnName());
            characteristic.setOperator(columnRelationship.getOperator());
            characteristic.setValue(columnRelationship.getValue());

            long chaSpecId = characteristicService.insert(characteristic);

            map.put(columnRelationship.getId(), chaSpecId);
        }

        // Links are built only after every characteristic has been inserted, so both ends can be
        // found in the map, and an id missing from cha resolves to null. Every link is stored with
        // relation type "=".
        for (LinkRelationship relationship : linkRelationship) {
            ChaSpecRel chaSpecRel = new ChaSpecRel();
            chaSpecRel.setChaSpecId(map.get(relationship.getLeft()));
            chaSpecRel.setRelChaSpecId(map.get(relationship.getRight()));
            chaSpecRel.setRelType("=");
            chaSpecRelService.insert(chaSpecRel);
        }

        return 1;
    }

    @Transactional
    public int createBySql(Long moduleId, String code, String name, String sql, List<ColumnRelationship> cha) throws Exception {

        long specId = specDao.insert(moduleId, code, name, "1", sql);
        for (ColumnRelationship columnRelationship : cha) {
            Characteristic characteristic = new Characteristic();
            // The code here is the bare column name, without the table index used in create.
            characteristic.setCode(columnRelationship.getColumnName());
            characteristic.setName(columnRelationship.getChaSpecName());
            characteristic.setValueType("03");
            characteristic.setSpecId(specId);
            characteristic.setTableIndex(columnRelationship.getTableIndex());
            characteristic.setTableName(columnRelationship.getTableName());
            characteristic.setColumnName(columnRelationship.getColumnName());
            characteristic.setOperator(columnRelationship.getOperator());
            characteristic.setValue(columnRelationship.getValue());

            characteristicService.insert(characteristic);

        }

        return 1;
    }

    public long getTotalNumber(Long appId, Long moduleId, String name) throws Exception {
        return specDao.getTotalNumber(appId, moduleId, name);
    }

    public List<Spec> getSpecByAppAndModuleAndNameWithPage(Long appId, Long moduleId, String name, int pageSize, int pageNumber) throws Exception {
        return specDao.getSpecByAppAndModuleAndNameWithPage(appId, moduleId, name, pageSize, pageNumber);
    }

    /**
     * Only specs of type "1" are returned, and each one costs one characteristic query and one
     * relation query.
     */
    public List<Spec> getSpecByModuleId(Long id) throws Exception {
        List<Spec> specs = specDao.getSpecByModuleIdAndSpecType(id, "1");

        for (Spec spec : specs) {
            List<Characteristic> characteristics = characteristicService.selectBySpecId(spec.getSpecId());
            spec.setCharacteristics(characteristics);
            List<ChaSpecRel> chaSpecRels = chaSpecRelService.getChaSpecRelBySpecId(spec.getSpecId());
            spec.setChaSpecRels(chaSpecRels);
        }
        return specs;
    }

    /**
     * The characteristics and relations are fetched by the id on the loaded spec.
     */
    public Spec getSpecById(Long id) throws Exception {
        Spec spec = specDao.getSpecById(id);
        List<Characteristic> characteristics = characteristicService.selectBySpecId(spec.getSpecId());
        spec.setCharacteristics(characteristics);
        List<ChaSpecRel> chaSpecRels = chaSpecRelService.getChaSpecRelBySpecId(spec.getSpecId());
        spec.setChaSpecRels(chaSpecRels);

        return spec;
    }
}
