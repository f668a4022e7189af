/*
 * Manages characteristic values on the dynamic-form data source. On insert it also links the new
 * value to the view model characteristics of its spec: after storing the value, it adds one
 * view-model-characteristic-value record for each view model characteristic tied to the value's
 * spec id. Lookups and deletes go straight to the DAO.
 */
package com.ai.ipu.dynamic.form.service;

import com.ai.ipu.database.dao.IpuDaoManager;
import com.ai.ipu.dynamic.form.dao.CharacteristicValueDao;
import com.ai.ipu.dynamic.form.model.base.CharacteristicValue;
import com.ai.ipu.dynamic.form.model.base.ViewModelCharacteristic;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CharacteristicValueService {
    private CharacteristicValueDao characteristicValueDao = IpuDaoManager
            .takeDao(CharacteristicValueDao.class, "dynamic-form");
    @Autowired
    ViewModelCharacteristicService  viewModelCharacteristicService;

    @Autowired
    ViewModelCharacteristicValueService viewModelCharacteristicValueService;

    CharacteristicValueService() throws Exception {
    }

    public long insert(CharacteristicValue characteristicValue) throws Exception {
        // The id returned by the DAO is used both as the link target below and as the method's
        // result.
        Long id = characteristicValueDao.insert(characteristicValue);
        List<ViewModelCharacteristic> list = viewModelCharacteristicService
                .getViewModelCharacteristicsBySpecId(characteristicValue.getSpecId());

        // When no view model characteristic uses the spec, the loop does nothing and the value is
        // left unlinked. For example, view model characteristics 5 and 6 on the spec produce
        // inserts (5, id) and (6, id).
        for(ViewModelCharacteristic obj : list) {
            viewModelCharacteristicValueService.insert(obj.getId(), id);
        }
        return id;
    }

    public List<CharacteristicValue> selectByChaSpecId(Long specId) throws Exception {
        return characteristicValueDao.selectByChaSpecId(specId);
    }

    public int deleteById(Long id) throws Exception {
        return characteristicValueDao.deleteById(id);
    }

    public List<CharacteristicValue> selectByViewModelCharacteristicId(Long viewModelCharacteristicId)
            throws Exception {
        return characteristicValueDao.selectByViewModelCharacteristicId(viewModelCharacteristicId);
    }
}
