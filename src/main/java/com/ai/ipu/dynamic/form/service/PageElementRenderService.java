/*
 * Loads the render entries of a page and enriches each one with its element definition, its chain
 * of view model characteristics and its attribute map, then caches the finished list per page and
 * render type. The attribute map comes from PageElementRenderAttributeUseService and the chain
 * from ViewModelCharacteristicService. A second read builds a lighter key/name list straight from
 * the DAO without touching the cache. The write methods pass through to the DAO so that
 * PageService.updatePage can check their row counts.
 */
package com.ai.ipu.dynamic.form.service;

import com.ai.ipu.cache.CacheFactory;
import com.ai.ipu.cache.ICache;
import com.ai.ipu.database.dao.IpuDaoManager;
import com.ai.ipu.dynamic.form.dao.PageElementRenderDao;
import com.ai.ipu.dynamic.form.model.base.PageElementRender;
import com.ai.ipu.dynamic.form.model.base.ViewModelCharacteristic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class PageElementRenderService {
    private PageElementRenderDao pageElementRenderDao = IpuDaoManager
            .takeDao(PageElementRenderDao.class,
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
    PageElementDefService pageElementDefService;
    @Autowired
    ViewModelCharacteristicService viewModelCharacteristicService;
    @Autowired
    PageElementRenderAttributeUseService pageElementRenderAttributeUseService;

    PageElementRenderService() throws Exception {

    }

    /**
     * The cache key joins both arguments: pageId 7 with renderType "1" gives
     * "render_pageid_7_rendertype_1". A hit returns the stored list with its enrichment intact,
     * and a miss builds, stores and returns it. Nothing here removes the entry;
     * PageService.updatePage clears the cache named "cache" that this class also obtains.
     */
    public List<PageElementRender> getPageElementRendersByPageIdAndRenderType(Long pageId, String renderType)
            throws Exception {

        List<PageElementRender> list = cache
                .get("render_pageid_" + pageId + "_rendertype_" + renderType);

        if (list != null) {
            return list;
        }
        list = pageElementRenderDao.getPageElementRendersByPageIdAndRenderType(pageId, renderType);

        for (PageElementRender obj : list) {
            obj.setPageElementDef(pageElementDefService.getElementByElementId(obj.getElementId()));

            List<ViewModelCharacteristic> viewModelCharacteristics = new ArrayList<ViewModelCharacteristic>();

            // 沿父级链收集视图模型特征
            Long characteristicId = obj.getViewModelCharacteristicId();
            // Starting at the render's own characteristic, the loop follows parentId until it is
            // null. The list therefore runs from the render's characteristic up to its topmost
            // ancestor: id 5 with parent 3, whose parent is null, gives [5, 3]. The do-while
            // always adds the first characteristic.
            ViewModelCharacteristic viewModelCharacteristic;
            do {
                viewModelCharacteristic = viewModelCharacteristicService
                        .getViewModelCharacteristicById(characteristicId);
                viewModelCharacteristics.add(viewModelCharacteristic);
                characteristicId = viewModelCharacteristic.getParentId();
            } while (characteristicId != null);

            obj.setViewModelCharacteristicUse(viewModelCharacteristics);

            obj.setPageElementRenderAttributes(pageElementRenderAttributeUseService
                    .getPageElementRenderAttributesById(obj.getId()));
        }
        cache.put("render_pageid_" + pageId + "_rendertype_" + renderType, list);
        return list;
    }

    /**
     * Lists the page's render type "1" entries as maps. Each map's "key" is the mapping field of
     * the render's own characteristic, without the parent chain, and its "name" is the render
     * label, in DAO order.
     */
    public List<Map<String, Object>> getResultRowsKeyAndResultRowsName(Long pageId) throws Exception {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        List<PageElementRender> pageElementRenders = pageElementRenderDao.getPageElementRendersByPageIdAndRenderType(pageId, "1");

        for (PageElementRender pageElementRender : pageElementRenders) {
            Map<String, Object> map = new HashMap<String, Object>();
            ViewModelCharacteristic viewModelCharacteristicUse = viewModelCharacteristicService.getViewModelCharacteristicById(pageElementRender.getViewModelCharacteristicId());
            map.put("key", viewModelCharacteristicUse.getMappingField());
            map.put("name", pageElementRender.getLabel());
            list.add(map);
        }
        return list;
    }

    public long insert(PageElementRender pageElementRender) throws Exception {
        return pageElementRenderDao.insert(pageElementRender);
    }

    /**
     * Returns the affected-row count, which updatePage requires to be exactly 1.
     */
    public int update(Long renderId, String label, Long elementId, int seq, int spanColumns) throws Exception {
        return pageElementRenderDao.update(renderId, label, elementId, seq, spanColumns);
    }
}
