/*
 * Writes and deletes link rows that pair a view-model characteristic id with a characteristic
 * value id, through a DAO for the "dynamic-form" data source.
 */
package com.ai.ipu.dynamic.form.service;

import com.ai.ipu.database.dao.IpuDaoManager;
import com.ai.ipu.dynamic.form.dao.ViewModelCharacteristicValueDao;

import org.springframework.stereotype.Service;

@Service
public class ViewModelCharacteristicValueService {
    private ViewModelCharacteristicValueDao viewModelCharacteristicValueDao = IpuDaoManager.takeDao(ViewModelCharacteristicValueDao.class, "dynamic-form");

    ViewModelCharacteristicValueService() throws Exception {
    }


    public long insert(Long viewModelChaId, Long chaSpecValId) throws Exception {
        return viewModelCharacteristicValueDao.insert(viewModelChaId, chaSpecValId);
    }

    public int deleteByViewModelChaId(Long viewModelChaId) throws Exception {
        // Removes the rows of one view-model characteristic through the DAO's deleteBySpecChaId
        // and returns the DAO's int result.
        return viewModelCharacteristicValueDao.deleteBySpecChaId(viewModelChaId);
    }
}
