/*
 * Runs the query behind a page's view model against the business database of the page's module.
 * Each public method first resolves the page by its code and uses the page's module to pick a DAO.
 * It then loads the view model's data source expression and builds a map from each non-result
 * characteristic's mapping field to the code of its page element. The DAO then counts or selects
 * rows using that expression, the map and the caller's parameters. All three methods repeat this
 * same setup, so a change to one must be copied to the others.
 */
package com.ai.ipu.dynamic.form.service;

import com.ai.ipu.basic.util.IpuUtility;
import com.ai.ipu.database.dao.IpuDaoManager;
import com.ai.ipu.dynamic.form.dao.BusinessEntityDao;
import com.ai.ipu.dynamic.form.model.base.Module;
import com.ai.ipu.dynamic.form.model.base.Page;
import com.ai.ipu.dynamic.form.model.base.PageElementDef;
import com.ai.ipu.dynamic.form.model.base.ViewModelCharacteristic;
import com.ai.ipu.dynamic.form.model.base.ViewModelDataSource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BusinessEntityService {
    @Autowired
    PageService                  pageService;
    @Autowired
    ModuleService                moduleService;
    @Autowired
    ViewModelDataSourceService   viewModelDataSourceService;
    @Autowired
    ViewModelCharacteristicService viewModelCharacteristicService;
    @Autowired
    PageElementDefService          pageElementDefService;

    /**
     * Looks the module up on every call, then takes the DAO for the data source named after the
     * module's database id. For example, database id 7 gives "business_7".
     */
    private BusinessEntityDao getDao(Long moduleId) throws Exception {
        Module module = moduleService.getModuleById(moduleId);
        return IpuDaoManager.takeDao(BusinessEntityDao.class,
                "business_" + module.getDatabaseId());
    }

    BusinessEntityService() {
    }

    public long getTotalNumber(String pageCode, Map<String, Object> param) throws Exception {
        Page              page = pageService.getPage(pageCode);
        Long           moduleId = page.getModuleId();
        BusinessEntityDao businessEntityDao = getDao(moduleId);
        Long            queryId = page.getViewModel().getId();
        ViewModelDataSource viewModelDataSource = viewModelDataSourceService
                .getViewModelDataSourceByViewModelId(queryId);
        // Without a data source the view model has no expression to run, so error code 102 is
        // reported with the view model id.
        if (null == viewModelDataSource) {
            IpuUtility.errorCode("102", String.valueOf(queryId));
        }
        // The characteristics with isResult false are the query's inputs.
        List<ViewModelCharacteristic> viewModelCharacteristics = viewModelCharacteristicService
                .getViewModelCharacteristicsByViewModelIdAndIsResult(queryId, false);
        Map<String, String> input = new HashMap<>();
        for (ViewModelCharacteristic viewModelCharacteristic : viewModelCharacteristics) {
            // Only the page element with render type "0" is used for each characteristic. If two
            // characteristics share a mapping field, the later one overwrites the earlier one in
            // the map.
            PageElementDef pageElementDef = pageElementDefService
                    .getElementByViewModelChaIdAndRenderType(viewModelCharacteristic.getId(), "0");
            input.put(viewModelCharacteristic.getMappingField(), pageElementDef.getCode());
        }
        // The count uses the same expression and input map as getData, so that totals and pages
        // agree.
        return businessEntityDao.getTotalNumber(viewModelDataSource.getExpression(), input, param);
    }

    public List<Map<String, Object>> getData(String pageCode, Map<String, Object> param,
                                             int pageSize, int pageNumber) throws Exception {
        Page           page = pageService.getPage(pageCode);
        Long        moduleId = page.getModuleId();
        BusinessEntityDao businessEntityDao = getDao(moduleId);
        Long         queryId = page.getViewModel().getId();
        ViewModelDataSource viewModelDataSource = viewModelDataSourceService
                .getViewModelDataSourceByViewModelId(queryId);
        if (null == viewModelDataSource) {
            IpuUtility.errorCode("102", String.valueOf(queryId));
        }

        //contruct input
        List<ViewModelCharacteristic> viewModelCharacteristics = viewModelCharacteristicService
                .getViewModelCharacteristicsByViewModelIdAndIsResult(queryId, false);
        Map<String, String> input = new HashMap<>();
        for (ViewModelCharacteristic viewModelCharacteristic : viewModelCharacteristics) {
            PageElementDef pageElementDef = pageElementDefService
                    .getElementByViewModelChaIdAndRenderType(viewModelCharacteristic.getId(), "0");
            input.put(viewModelCharacteristic.getMappingField(), pageElementDef.getCode());
        }

        //contruct output
        List<ViewModelCharacteristic> output = viewModelCharacteristicService
                .getViewModelCharacteristicsByViewModelIdAndIsResult(queryId, true);
        // Paged variant: pageSize and pageNumber are handed to formSelect unchanged.
        return businessEntityDao.formSelect(viewModelDataSource.getExpression(), input, output, param,
                pageSize, pageNumber);
    }

    /**
     * Unpaged overload: it builds the same input and output but calls formSelect without paging
     * arguments.
     */
    public List<Map<String, Object>> getData(String pageCode, Map<String, Object> param)
            throws Exception {
        Page              page = pageService.getPage(pageCode);
        Long           moduleId = page.getModuleId();
        BusinessEntityDao businessEntityDao = getDao(moduleId);
        Long            queryId = page.getViewModel().getId();
        ViewModelDataSource viewModelDataSource = viewModelDataSourceService
                .getViewModelDataSourceByViewModelId(queryId);
        if (null == viewModelDataSource) {
            IpuUtility.errorCode("102", String.valueOf(queryId));
        }

        //contruct input
        List<ViewModelCharacteristic> viewModelCharacteristics = viewModelCharacteristicService
                .getViewModelCharacteristicsByViewModelIdAndIsResult(queryId, false);
        Map<String, String> input = new HashMap<>();
        for (ViewModelCharacteristic viewModelCharacteristic : viewModelCharacteristics) {
            PageElementDef pageElementDef = pageElementDefService
                    .getElementByViewModelChaIdAndRenderType(viewModelCharacteristic.getId(), "0");
            input.put(viewModelCharacteristic.getMappingField(), pageElementDef.getCode());
        }

        //contruct output
        List<ViewModelCharacteristic> output = viewModelCharacteristicService
                .getViewModelCharacteristicsByViewModelIdAndIsResult(queryId, true);
        return businessEntityDao.formSelect(viewModelDataSource.getExpression(), input, output, param);
    }

}
