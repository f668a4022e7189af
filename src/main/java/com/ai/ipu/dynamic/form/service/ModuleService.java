/*
 * Reads and creates module records through a ModuleDao bound to the "dynamic-form" data source,
 * with each method making one call to it. Lookups cover all modules, the modules of one
 * application, a single module by id, and a name-filtered page of results with its matching total.
 */
package com.ai.ipu.dynamic.form.service;

import com.ai.ipu.database.dao.IpuDaoManager;
import com.ai.ipu.dynamic.form.dao.ModuleDao;
import com.ai.ipu.dynamic.form.model.base.Module;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class ModuleService {

    private ModuleDao moduleDao;

    ModuleService() throws Exception {
        // The DAO is taken once in the constructor, so a failure to obtain it surfaces as the
        // constructor's exception.
        moduleDao = IpuDaoManager.takeDao(ModuleDao.class, "dynamic-form");
    }

    /**
     * 获取所有的Module
     * @return 全部Module列表
     * @throws Exception
     */
    public List<Module> getAllModule() throws Exception {
        return moduleDao.getAllModule();
    }

    public List<Module> getModuleByAppId(Long appId) throws Exception{
        return moduleDao.getModuleByAppId(appId);
    }

    public Module getModuleById(Long id) throws Exception{
        return moduleDao.getModuleById(id);
    }

    /** 通过应用id获取型号总数 **/
    public long getTotalNumber(Long appId, String name) throws Exception{
        return moduleDao.getTotalNumber(appId,name);
    }

    /**
     * Pair this with getTotalNumber, using the same appId and name, to get the total behind the
     * paging.
     */
    public List<Module> getModuleByAppIdAndNameWithPage(Long appId,String name,int pageSize,int pageNumber ) throws Exception{
        return moduleDao.getModuleByAppIdAndNameWithPage(appId,name,pageSize,pageNumber);
    }

    /** 创建型号 **/
    public int createModule(Module module) throws Exception{
        return moduleDao.insert(module);
    }
}
