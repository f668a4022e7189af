/*
 * Runs caller-supplied SQL against the business database that owns a spec and returns the rows as
 * characteristic values. On every call the spec is loaded by id, then its module by the spec's
 * module id, and the module's database id selects the "business_" DAO.
 */
package com.ai.ipu.dynamic.form.service;

import com.ai.ipu.database.dao.IpuDaoManager;
import com.ai.ipu.dynamic.form.dao.InterfaceDao;
import com.ai.ipu.dynamic.form.model.base.CharacteristicValue;
import com.ai.ipu.dynamic.form.model.base.Module;
import com.ai.ipu.dynamic.form.model.base.Spec;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/** 取属性服务 **/
@Service
public class InterfaceService {

    @Autowired
    ModuleService moduleService;

    @Autowired
    SpecService specService;

    /** 获得数据库访问的Dao **/
    private InterfaceDao getDao(Long specId) throws Exception {
        Spec spec = specService.getSpecById(specId);
        Module module = moduleService.getModuleById(spec.getModuleId());
        return IpuDaoManager.takeDao(InterfaceDao.class, "business_" + module.getDatabaseId());
    }

    InterfaceService() {

    }

    /** 执行指定sql并返回制定指标的指标值 **/
    public List<CharacteristicValue> getViewModelCharacteristicValuesBySql(Long specId, String sql) throws Exception {
        // The spec id serves only to pick the database; the SQL string is handed to the DAO as
        // given.
        InterfaceDao interfaceDao = getDao(specId);
        return interfaceDao.getViewModelCharacteristicValuesBySql(sql);
    }
}
