/*
 * Exposes the app-module operations as an injectable Spring component for other Java code. Each
 * method passes its arguments unchanged to AppService and returns that result, letting any
 * exception propagate to the caller.
 */
package com.ai.ipu.dynamic.form.api;

import com.ai.ipu.dynamic.form.model.base.App;
import com.ai.ipu.dynamic.form.service.AppService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AppApi {

    @Autowired
    private AppService appService;

    /**
     * 获取所有应用模块
     *
     */
    public List<App> getAllApp() throws Exception {
        return appService.getAllApp();
    }

    /**
     * 获取某个应用模块中符合条件的总数
     *
     * @return
     */
    public long getTotalNumber(String name) throws Exception {
        // Counts matches for the same name filter that getAppByNameWithPage takes, so a caller can
        // pair the count with one page of results.
        return appService.getTotalNumber(name);
    }

    /**
     * 获取符合条件的分页app模块
     *
     * @return
     */
    public List<App> getAppByNameWithPage(String name, int pageSize, int pageNumber) throws Exception {
        return appService.getAppByNameWithPage(name, pageSize, pageNumber);
    }


    /**
     * 新增模块
     *
     * @param app
     * @return
     */
    public int createApp(App app) throws Exception {
        return appService.createApp(app);
    }
}
