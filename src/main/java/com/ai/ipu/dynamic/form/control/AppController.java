/*
 * Serves the /app POST endpoints that list, page through and create app modules. Each handler
 * delegates to AppService and wraps the outcome in a ResponseDto. Any exception is caught and
 * returned as code "1" with the exception message, so errors reach the client as a normal response
 * body rather than as an HTTP error status.
 */
package com.ai.ipu.dynamic.form.control;

import com.ai.ipu.dynamic.form.model.base.App;
import com.ai.ipu.dynamic.form.model.input.AppRequestDto;
import com.ai.ipu.dynamic.form.model.output.ResponseDto;
import com.ai.ipu.dynamic.form.service.AppService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/app")
public class AppController {

    @Autowired
    AppService appService;

    /**
     * 获取所有应用模块
     *
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "/getAllApp", method = RequestMethod.POST)
    public ResponseDto getAllApp() {
        try {
            List<App> result = appService.getAllApp();
            return new ResponseDto(result);
        } catch (Exception e) {
            return new ResponseDto("1", e.getMessage());
        }
    }


    /**
     * 获取符合条件的分页app模块
     *
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "/getAppByNameWithPage", method = RequestMethod.POST)
    public ResponseDto getAppByNameWithPage(@RequestBody AppRequestDto request) {
        try {
            int pageSize = request.getPageSize();
            int pageNumber = request.getPageNumber();
            String name = request.getName();
            // The total is fetched separately with the same name filter and ignores paging. The
            // response therefore carries the current page of rows together with the overall match
            // count.
            long total = appService.getTotalNumber(name);
            List<App> result = appService.getAppByNameWithPage(name, pageSize, pageNumber);
            return new ResponseDto(result, total);
        } catch (Exception e) {
            return new ResponseDto("1", e.getMessage());
        }
    }


    /**
     * 新增模块
     *
     * @param app
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "/createApp", method = RequestMethod.POST)
    public ResponseDto createApp(@RequestBody App app) {
        try {
            int result = appService.createApp(app);
            // Only exactly one affected row counts as success. Zero, or any other count, returns
            // code "1" with a failure message.
            if (result == 1) {
                return new ResponseDto("0", "成功");
            } else {
                return new ResponseDto("1", "失败");
            }
        } catch (Exception e) {
            return new ResponseDto("1", e.getMessage());
        }

    }
}
