/*
 * Reads and edits page configurations. getPage loads a page by code, attaches its view model and
 * that model's data source, and caches the result, and the name and id lookups go through it.
 * updatePage rewrites one page in a single Spring transaction. It updates the page row, then for
 * every input and output entry its render row, its characteristic's spec and value links, and its
 * render attributes, and finally clears the whole cache. Failed row-count checks are reported
 * through IpuUtility.errorCode with code "401" and the table name.
 */
package com.ai.ipu.dynamic.form.service;

import com.ai.ipu.basic.util.IpuUtility;
import com.ai.ipu.cache.CacheFactory;
import com.ai.ipu.cache.ICache;
import com.ai.ipu.database.dao.IpuDaoManager;
import com.ai.ipu.dynamic.form.dao.PageDao;
import com.ai.ipu.dynamic.form.model.base.CharacteristicValue;
import com.ai.ipu.dynamic.form.model.base.InputDto;
import com.ai.ipu.dynamic.form.model.base.OutputDto;
import com.ai.ipu.dynamic.form.model.base.Page;
import com.ai.ipu.dynamic.form.model.base.ViewModel;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PageService {
    /**
     * DAO bound to the "dynamic-form" data source, as in the other services here.
     */
    private PageDao pageDao = IpuDaoManager.takeDao(PageDao.class,
            "dynamic-form");

    /**
     * 缓存实例
     */
    private ICache cache = CacheFactory.getCache("cache");
    /**
     * 缓存超时时间
     */
    @Value("${cache.timeout}")
    private int timeout;

    @Autowired
    ViewModelService viewModelService;
    @Autowired
    PageElementRenderService pageElementRenderService;
    @Autowired
    PageElementDefAttributeService pageElementDefAttributeService;
    @Autowired
    ViewModelDataSourceService viewModelDataSourceService;
    @Autowired
    ViewModelCharacteristicService viewModelCharacteristicService;
    @Autowired
    ViewModelCharacteristicValueService viewModelCharacteristicValueService;
    @Autowired
    CharacteristicValueService characteristicValueService;
    @Autowired
    PageElementRenderAttributeUseService pageElementRenderAttributeUseService;

    PageService() throws Exception {
    }

    /**
     * Pages are cached under "page_code_" + pageCode. An unknown code returns null without
     * caching, so the next call queries the DAO again.
     */
    public Page getPage(String pageCode) throws Exception {

        Page page = cache.get("page_code_" + pageCode);

        if (page != null) {
            return page;
        }
        page = pageDao.getPageByPageCode(pageCode);

        if (page == null) {
            return null;
        }
        // The data source is looked up by the view model's id, so the view model has to be loaded
        // first.
        ViewModel viewModel = viewModelService.getViewModelByPageId(page.getId());

        page.setViewModel(viewModel);
        page.setViewModelDataSource(viewModelDataSourceService.getViewModelDataSourceByViewModelId(viewModel.getId()));

        cache.put("page_code_" + pageCode, page);

        return page;
    }

    /**
     * Both helpers dereference getPage's result directly, so they expect the page code to exist.
     */
    public Long getPageIdByPageCode(String pageCode) throws Exception {
        return getPage(pageCode).getId();
    }

    public String getPageNameByPageCode(String pageCode) throws Exception {
        return getPage(pageCode).getName();
    }

    public int createPage(String pageName, String pageCode, Long moduleId, String header, String pageModel, String sql, String input, String output) throws Exception {
        return pageDao.createPage(pageName, pageCode, moduleId, header, pageModel, sql, input, output);
    }

    /**
     * Only the page entry is evicted here, and render lists cached by PageElementRenderService are
     * left in place.
     */
    public int deletePage(String pageCode, String pageModel) throws Exception {
        cache.remove("page_code_" + pageCode);
        return pageDao.deletePage(pageCode, pageModel);
    }

    /**
     * Each entry carries the ids of an existing render and view model characteristic. Only updates
     * are made to those rows, while value links and attribute rows are rewritten.
     */
    @Transactional
    public int updatePage(String pageCode, String pageModel, String pageName, List<InputDto> input, List<OutputDto> output) throws Exception {

        // Exactly one page row must match the code and model.
        if (pageDao.updatePage(pageCode, pageModel, pageName) != 1) {
            IpuUtility.errorCode("401", new String[]{"cb_page"});
        }

        for (InputDto selectParam : input) {
            if (pageElementRenderService.update(selectParam.getRenderId(), selectParam.getName(), selectParam.getElementId(), selectParam.getSeq(), selectParam.getSpanColums()) != 1) {
                IpuUtility.errorCode("401", new String[]{"cb_page_render"});
            }

            if (viewModelCharacteristicService.updateSpecIdById(selectParam.getSpecId(), selectParam.getViewModelChaId()) != 1) {
                IpuUtility.errorCode("401", new String[]{"cb_view_model_cha"});
            }
            // Characteristic value links are rebuilt by removing every old link of the
            // characteristic, then adding one link per value of the spec when a spec id is set. A
            // null spec id leaves the characteristic with no links.
            viewModelCharacteristicValueService.deleteByViewModelChaId(selectParam.getViewModelChaId());

            if (selectParam.getSpecId() != null) {

                List<CharacteristicValue> characteristicValues = characteristicValueService.selectByChaSpecId(selectParam.getSpecId());
                if (characteristicValues != null) {
                    for (CharacteristicValue characteristicValue : characteristicValues) {
                        viewModelCharacteristicValueService.insert(selectParam.getViewModelChaId(), characteristicValue.getId());
                    }
                }
            }

            //popup和callback属性
            Long popupId = pageElementDefAttributeService.getPageElementDefAttributeByCode("popup").getId();
            Long callbackId = pageElementDefAttributeService.getPageElementDefAttributeByCode("callback").getId();

            //先删除
            pageElementRenderAttributeUseService.deleteByRenderIdAndAttrId(selectParam.getRenderId(), popupId);
            pageElementRenderAttributeUseService.deleteByRenderIdAndAttrId(selectParam.getRenderId(), callbackId);

            String popup = selectParam.getPopup();
            String callback = selectParam.getCallback();
            if (popup != null && !"".equals(popup) && callback != null && !"".equals(callback)) {
                //再插入
                pageElementRenderAttributeUseService.insert(selectParam.getRenderId(), popupId, popup);
                pageElementRenderAttributeUseService.insert(selectParam.getRenderId(), callbackId, callback);

            }
        }

        for (OutputDto resultRow : output) {
            // A missing element id is stored as 0 for output entries, while input entries pass
            // theirs unchanged.
            Long elementId=resultRow.getElementId() == null?0L:resultRow.getElementId();
            if (pageElementRenderService.update(resultRow.getRenderId(), resultRow.getName(), elementId, resultRow.getSeq(), resultRow.getSpanColums()) != 1) {
                IpuUtility.errorCode("401", new String[]{"cb_page_render"});
            }
            if (viewModelCharacteristicService.updateSpecIdById(resultRow.getSpecId(), resultRow.getViewModelChaId()) != 1) {
                IpuUtility.errorCode("401", new String[]{"cb_view_model_cha"});
            }
            viewModelCharacteristicValueService.deleteByViewModelChaId(resultRow.getViewModelChaId());

            if (resultRow.getSpecId() != null) {
                List<CharacteristicValue> characteristicValues = characteristicValueService.selectByChaSpecId(resultRow.getSpecId());
                if (characteristicValues != null) {
                    for (CharacteristicValue characteristicValue : characteristicValues) {
                        viewModelCharacteristicValueService.insert(resultRow.getViewModelChaId(), characteristicValue.getId());
                    }
                }
            }
            /**
             * 更新对齐方式
             */
            Long alignId = pageElementDefAttributeService.getPageElementDefAttributeByCode("align").getId();
            // Unlike popup, align and ellipsis are updated in place, so their attribute rows must
            // already exist for the render, and each update must touch exactly one row.
            if (pageElementRenderAttributeUseService.updateAttrValueByRenderIdAndAttrId(resultRow.getRenderId(), alignId, resultRow.getAlign()) != 1) {
                IpuUtility.errorCode("401", new String[]{"cb_page_render_attr_use"});
            }

            /**
             * 更新ellipsis
             */
            Long ellipsisId = pageElementDefAttributeService.getPageElementDefAttributeByCode("ellipsis").getId();
            // The boolean is stored as the text "true" or "false".
            if (pageElementRenderAttributeUseService.updateAttrValueByRenderIdAndAttrId(resultRow.getRenderId(), ellipsisId, resultRow.getEllipsis() ? "true" : "false") != 1) {
                IpuUtility.errorCode("401", new String[]{"cb_page_render_attr_use"});
            }

            /**
             * 更新detail_url
             */
            Long detailUrlId = pageElementDefAttributeService.getPageElementDefAttributeByCode("detail_url").getId();
            // detail_url is optional: it is always deleted and is re-inserted only when non-empty.
            pageElementRenderAttributeUseService.deleteByRenderIdAndAttrId(resultRow.getRenderId(), detailUrlId);
            String detailUrl = resultRow.getDetailUrl();
            if (detailUrl != null && !"".equals(detailUrl)) {
                pageElementRenderAttributeUseService.insert(resultRow.getRenderId(), detailUrlId, detailUrl);
            }
        }
        // Clears every entry of the cache, not only this page's, so later page and render reads
        // are rebuilt from the updated rows. The method returns 1 whenever it finishes.
        cache.clear();
        return 1;

    }

}
