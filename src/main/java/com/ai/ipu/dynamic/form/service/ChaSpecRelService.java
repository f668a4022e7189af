/*
 * Hands inserts, and lookups by spec id, of characteristic–spec relation records to a
 * ChaSpecRelDao on the dynamic-form data source. It adds no caching or validation.
 */
package com.ai.ipu.dynamic.form.service;

import com.ai.ipu.database.dao.IpuDaoManager;
import com.ai.ipu.dynamic.form.dao.ChaSpecRelDao;
import com.ai.ipu.dynamic.form.model.base.ChaSpecRel;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class ChaSpecRelService {
    private ChaSpecRelDao chaSpecRelDao = IpuDaoManager.takeDao(ChaSpecRelDao.class,
            "dynamic-form");

    ChaSpecRelService() throws Exception {
    }

    /**
     * Returns the DAO's insert result unchanged.
     */
    public int insert(ChaSpecRel chaSpecRel) throws Exception {
        return chaSpecRelDao.insert(chaSpecRel);
    }

    public List<ChaSpecRel> getChaSpecRelBySpecId(Long specId) throws Exception {
        return chaSpecRelDao.getChaSpecRelBySpecId(specId);
    }
}
