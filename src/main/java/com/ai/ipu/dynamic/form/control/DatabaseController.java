/*
 * Serves the /database POST endpoints, all through DatabaseService. They list registered
 * databases, page through them filtered by app, module and name, test a connection, and create a
 * database record. Each handler wraps its result in a ResponseDto and turns any exception into
 * code "1" with the exception message.
 */
package com.ai.ipu.dynamic.form.control;

import com.ai.ipu.dynamic.form.model.base.Database;
import com.ai.ipu.dynamic.form.model.base.DatabaseModule;
import com.ai.ipu.dynamic.form.model.input.DatabaseRequestDto;
import com.ai.ipu.dynamic.form.model.output.ResponseDto;
import com.ai.ipu.dynamic.form.service.DatabaseService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/database")
public class DatabaseController {

    @Autowired
    DatabaseService databaseService;

    /**
     * 获取所有数据库
     *
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "/getAllDatabase", method = RequestMethod.POST)
    public ResponseDto getAllDatabase() {
        try {
            List<Database> result = databaseService.getAllDatabase();
            return new ResponseDto(result);
        } catch (Exception e) {
            return new ResponseDto("1", e.getMessage());
        }
    }


    /**
     * 获取所有数据库（根据某个模块）
     *
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "/getDatabaseByAppIdAndNameWithPage", method = RequestMethod.POST)
    public ResponseDto getDatabaseByAppIdAndModuleIdAndNameWithPage(@RequestBody DatabaseRequestDto request) {
        // The mapped path mentions only AppId and Name, yet the request's moduleId is also passed
        // on as a filter.
        try {
            int pageSize = request.getPageSize();
            int pageNumber = request.getPageNumber();
            String name = request.getName();
            Long appId = request.getAppId();
            Long moduleId = request.getModuleId();
            // The total uses the same appId, moduleId and name as the page query. The response
            // thus pairs one page of DatabaseModule rows with the overall match count.
            long total = databaseService.getTotalNumber(appId, moduleId, name);
            List<DatabaseModule> result = databaseService.getDatabaseByAppIdAndModuleIdAndNameWithPage(appId, moduleId, name, pageSize, pageNumber);
            return new ResponseDto(result, total);
        } catch (Exception e) {
            return new ResponseDto("1", e.getMessage());
        }

    }

    /**
     * 连接数据库
     *
     * @param database
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "/connectDatabase", method = RequestMethod.POST)
    public ResponseDto connectDatabase(@RequestBody Database database) {
        try {
            // A false return maps to code "1" with a fixed failure message. An exception from the
            // service returns its own message instead, so the two cases reach the client
            // differently.
            boolean result = databaseService.connectDatabase(database);
            if (result) {
                return new ResponseDto("0", "成功");
            } else {
                return new ResponseDto("1", "失败");
            }
        } catch (Exception e) {
            return new ResponseDto("1", e.getMessage());
        }

    }


    /**
     * 新增数据库
     *
     * @param database
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "/createDatabase", method = RequestMethod.POST)
    public ResponseDto createDatabase(@RequestBody Database database) {
        try {
            // As in AppController.createApp, only a count of exactly one is success. Nothing here
            // registers the new record as a data source; DynamicDatabaseManager.initDatabase does
            // that for stored records.
            int result = databaseService.createDatabase(database);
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
