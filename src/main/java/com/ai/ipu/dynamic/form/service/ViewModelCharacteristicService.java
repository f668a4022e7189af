/*
 * Reads and stores view-model characteristic records through a DAO for the "dynamic-form" data
 * source, and attaches their characteristic values. The lookup by id resolves the linked
 * characteristic: for type "sql" the values come from InterfaceService running that
 * characteristic's sql, otherwise from the stored values. Those values are then nested into a
 * TreeNode forest by parent id, and the forest is kept as JSON on the record. The list lookups
 * attach stored values to each record without building a tree.
 */
package com.ai.ipu.dynamic.form.service;

import com.ai.ipu.database.dao.IpuDaoManager;
import com.ai.ipu.dynamic.form.dao.ViewModelCharacteristicDao;
import com.ai.ipu.dynamic.form.model.TreeNode;
import com.ai.ipu.dynamic.form.model.base.Characteristic;
import com.ai.ipu.dynamic.form.model.base.CharacteristicValue;
import com.ai.ipu.dynamic.form.model.base.ViewModelCharacteristic;
import com.ailk.common.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ViewModelCharacteristicService {
    private ViewModelCharacteristicDao viewModelCharacteristicDao = IpuDaoManager.takeDao(ViewModelCharacteristicDao.class, "dynamic-form");


    @Autowired
    ViewModelCharacteristicValueService viewModelCharacteristicValueService;
    @Autowired
    CharacteristicService characteristicService;
    @Autowired
    CharacteristicValueService characteristicValueService;

    @Autowired
    InterfaceService interfaceService;



    /**
     * Declares Exception because the field initializer that calls IpuDaoManager.takeDao runs as
     * part of this constructor.
     */
    ViewModelCharacteristicService() throws Exception {
    }


    public ViewModelCharacteristic getViewModelCharacteristicById(Long viewModelCharacteristicId) throws Exception {
        ViewModelCharacteristic viewModelCharacteristic = viewModelCharacteristicDao.getViewModelCharacteristicById(viewModelCharacteristicId);
        // Starting from an empty list means that a missing spec id or characteristic still yields
        // an empty value list and the JSON "[]".
        viewModelCharacteristic.setViewModelCharacteristicValues(new ArrayList<CharacteristicValue>());
        if (viewModelCharacteristic.getChaSpecId() != null) {
            Characteristic characteristic = characteristicService.selectById(viewModelCharacteristic.getChaSpecId());
            if (characteristic != null) {
                viewModelCharacteristic.setChaSpecName(characteristic.getName());
                // The type check is exact and case-sensitive; any other type, null included, falls
                // back to the stored values.
                if ("sql".equals(characteristic.getType())) {
                    viewModelCharacteristic.setViewModelCharacteristicValues(interfaceService.getViewModelCharacteristicValuesBySql(characteristic.getSpecId(), characteristic.getSql()));
                } else {
                    List<CharacteristicValue> characteristicValues = characteristicValueService.selectByViewModelCharacteristicId(viewModelCharacteristic.getId());
                    viewModelCharacteristic.setViewModelCharacteristicValues(characteristicValues);
                }
            }
        }
        //构造树形结构数据
        List<TreeNode> list = new ArrayList<>();
        for (CharacteristicValue characteristicValue : viewModelCharacteristic.getViewModelCharacteristicValues()) {
            TreeNode treeNode = new TreeNode(characteristicValue);
            list.add(treeNode);
        }
        List<TreeNode> nodeList = new ArrayList<>();
        // Each node is attached to the first node whose id equals its parentId. Nodes with a null
        // parentId, or whose parent is not in the list, become roots. For example, values A(id 1),
        // B(id 2, parent 1) and C(id 3, parent 9) give roots A and C, with B under A.
        for (TreeNode node : list) {
            boolean attached = false;
            for (TreeNode parent : list) {
                if (node.getParentId() != null && node.getParentId().equals(parent.getId())) {
                    attached = true;
                    // Children lists are created on first use, so leaf nodes keep a null children
                    // list.
                    if (parent.getChildren() == null) {
                        parent.setChildren(new ArrayList<TreeNode>());
                    }

                    parent.getChildren().add(node);
                    break;
                }
            }
            if (!attached) {
                nodeList.add(node);
            }
        }
        // Only the roots are serialised, with descendants nested through their children. Nodes are
        // shared objects, so a child attached after its parent was added as a root still appears
        // in the JSON.
        String json = JSONArray.fromObject(nodeList).toString();
        viewModelCharacteristic.setViewModelCharacteristicValuesJson(json);

        return viewModelCharacteristic;
    }

    public long insert(ViewModelCharacteristic viewModelCharacteristic) throws Exception {
        return viewModelCharacteristicDao.insert(viewModelCharacteristic);
    }

    public List<ViewModelCharacteristic> getViewModelCharacteristicsBySpecId(Long specId) throws Exception {

        return viewModelCharacteristicDao.selectBySpecId(specId);
    }


    public List<ViewModelCharacteristic> getViewModelCharacteristicsByViewModelId(Long viewModelId) throws Exception {
        List<ViewModelCharacteristic> viewModelCharacteristics = viewModelCharacteristicDao.selectByViewModelId(viewModelId);

        // Runs one value query per record. Unlike the lookup by id, sql-type characteristics are
        // not resolved here and no tree or JSON is built.
        for (ViewModelCharacteristic viewModelCharacteristic : viewModelCharacteristics) {
            List<CharacteristicValue> characteristicValues = characteristicValueService.selectByViewModelCharacteristicId(viewModelCharacteristic.getId());
            viewModelCharacteristic.setViewModelCharacteristicValues(characteristicValues);
        }

        return viewModelCharacteristics;
    }

    public List<ViewModelCharacteristic> getViewModelCharacteristicsByViewModelIdAndIsResult(Long viewModelId, boolean isResult) throws Exception  {
        List<ViewModelCharacteristic> viewModelCharacteristics = viewModelCharacteristicDao.selectByViewModelIdAndIsResult(viewModelId, isResult);
        // Loads values for each record in the same way as the view-model lookup, but the records
        // are filtered by the isResult flag.
        for (ViewModelCharacteristic viewModelCharacteristic : viewModelCharacteristics) {
            List<CharacteristicValue> characteristicValues = characteristicValueService.selectByViewModelCharacteristicId(viewModelCharacteristic.getId());
            viewModelCharacteristic.setViewModelCharacteristicValues(characteristicValues);
        }
        return viewModelCharacteristics;
    }

    public int updateSpecIdById(Long specId, Long viewModelChaId) throws Exception {
        // The new spec id comes first and the record id second.
        return viewModelCharacteristicDao.updateSpecIdById(specId, viewModelChaId);
    }
}
