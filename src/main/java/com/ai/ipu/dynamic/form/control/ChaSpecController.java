/*
 * Serves the /chaSpec POST endpoints for characteristic specifications and the values that belong
 * to them. Specs go through CharacteristicService and values through CharacteristicValueService.
 * Every handler returns a ResponseDto and maps any exception to code "1" with its message. A spec
 * cannot be deleted while any value still refers to it, and a value created without a code gets
 * one derived from its parent spec's code.
 */
package com.ai.ipu.dynamic.form.control;

import com.ai.ipu.dynamic.form.model.base.Characteristic;
import com.ai.ipu.dynamic.form.model.base.CharacteristicValue;
import com.ai.ipu.dynamic.form.model.output.ResponseDto;
import com.ai.ipu.dynamic.form.service.CharacteristicService;
import com.ai.ipu.dynamic.form.service.CharacteristicValueService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 特征规格相关操作的api
 *
 */
@Controller
@RequestMapping("/chaSpec")
public class ChaSpecController {

    @Autowired
    CharacteristicService characteristicService;
    @Autowired
    CharacteristicValueService characteristicValueService;


    /**
     * 获取特征规格
     *
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "/getChaSpec", method = RequestMethod.POST)
    public ResponseDto getChaSpec(@RequestParam String code, @RequestParam String name, @RequestParam String valueType) {
        // All three parameters are required @RequestParam values, so Spring rejects a request
        // missing any of them before this body runs.
        try {
            List<Characteristic> characteristics = characteristicService.selectByCodeAndNameAndValueType(code, name, valueType);
            return new ResponseDto(characteristics);
        } catch (Exception e) {
            return new ResponseDto("1", e.getMessage());
        }
    }

    /**
     * 新增特征规格
     */

    @ResponseBody
    @RequestMapping(value = "/createChaSpec", method = RequestMethod.POST)
    public ResponseDto createChaSpec(@RequestBody Characteristic characteristic) {
        try {
            // Success is reported whenever insert returns without throwing; no result from it is
            // checked.
            characteristicService.insert(characteristic);
            return new ResponseDto("0", "成功");
        } catch (Exception e) {
            return new ResponseDto("1", e.getMessage());
        }
    }

    /**
     * 删除特征规格
     *
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "/deleteChaSpec", method = RequestMethod.POST)
    public ResponseDto deleteChaSpec(@RequestParam Long specId) {
        try {
            List<CharacteristicValue> characteristicValues = characteristicValueService.selectByChaSpecId(specId);
            // Values are checked before the delete, so a spec is never removed while values still
            // refer to it. A null or empty list lets the delete go ahead.
            if (characteristicValues != null && characteristicValues.size() > 0) {
                return new ResponseDto("1", "存在所属的特征值，不可删除。请先删除所属的特征值。");
            }
            int result = characteristicService.deleteById(specId);
            // A count of zero, for example when no spec has that id, reports 删除失败 rather than
            // raising an exception.
            if (result > 0) {
                return new ResponseDto("0", "成功");
            } else {
                return new ResponseDto("1", "删除失败");
            }
        } catch (Exception e) {
            return new ResponseDto("1", e.getMessage());
        }
    }

    /**
     * 获取某个特征规格下所有的特征值
     *
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "/getAllChaSpecVal", method = RequestMethod.POST)
    public ResponseDto getAllChaSpecVal(@RequestParam Long specId) {
        try {
            // This is the same lookup that deleteChaSpec uses for its guard. An empty list is
            // returned as a normal success.
            List<CharacteristicValue> characteristicValues = characteristicValueService.selectByChaSpecId(specId);
            return new ResponseDto(characteristicValues);
        } catch (Exception e) {
            return new ResponseDto("1", e.getMessage());
        }
    }


    /**
     * 新增特征值
     *
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "/createChaSpecVal", method = RequestMethod.POST)
    public ResponseDto createChaSpecVal(@RequestBody CharacteristicValue characteristicValue) {
        try {
            // Only a null code is derived; any code the client sends is kept as given. For
            // example, spec code COLOR with value RED gives COLOR_RED.
            if (characteristicValue.getCode() == null) {
                Characteristic characteristic = characteristicService.selectById(characteristicValue.getSpecId());
                String code = characteristic.getCode() + "_" + characteristicValue.getValue();
                characteristicValue.setCode(code);
            }
            characteristicValueService.insert(characteristicValue);
            return new ResponseDto("0", "成功");
        } catch (Exception e) {
            return new ResponseDto("1", e.getMessage());
        }
    }

    /**
     * 新增特征值（多条）
     *
     * @param characteristicValues
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "/createChaSpecVals", method = RequestMethod.POST)
    @Transactional
    public ResponseDto createChaSpecVals(@RequestBody List<CharacteristicValue> characteristicValues) {
        // Each value gets the same code derivation as createChaSpecVal and is inserted in list
        // order. An exception at any element stops the loop, so the later elements are not
        // inserted.
        try {
            for (CharacteristicValue characteristicValue : characteristicValues) {
                if (characteristicValue.getCode() == null) {
                    // The parent spec is looked up again for every value lacking a code, even when
                    // several values share one spec.
                    Characteristic characteristic = characteristicService.selectById(characteristicValue.getSpecId());
                    String code = characteristic.getCode() + "_" + characteristicValue.getValue();
                    characteristicValue.setCode(code);
                }
                characteristicValueService.insert(characteristicValue);
            }
            return new ResponseDto("0", "成功");
        } catch (Exception e) {
            return new ResponseDto("1", e.getMessage());
        }
    }

    /**
     * 删除某个特征值
     *
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "/deleteChaSpecVal", method = RequestMethod.POST)
    public ResponseDto deleteChaSpecVal(@RequestParam Long id) {
        try {
            // The value is deleted directly, with no dependency check like the one in
            // deleteChaSpec.
            int result = characteristicValueService.deleteById(id);
            if (result > 0) {
                return new ResponseDto("0", "成功");
            } else {
                return new ResponseDto("1", "删除失败");
            }
        } catch (Exception e) {
            return new ResponseDto("1", e.getMessage());
        }
    }
}
