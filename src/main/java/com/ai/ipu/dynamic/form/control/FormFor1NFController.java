/*
 * Serves the /form1 POST endpoints that drive a generic form page identified by pageCode. They
 * describe the page's query fields and result columns, then select, insert, update and delete its
 * rows through FormFor1NFService. Layout comes from two services: PageService turns a pageCode
 * into a page id, and PageElementRenderService returns that page's elements filtered by render
 * type, "0" for query conditions and "1" for result columns. Data endpoints take a JSON map
 * holding pageCode and an attrs map of field values. Every handler except render returns a
 * ResponseDto and reports any exception as code "1" with its message.
 */
package com.ai.ipu.dynamic.form.control;

import com.ai.ipu.database.entity.ColumnEntity;
import com.ai.ipu.dynamic.form.model.base.Page;
import com.ai.ipu.dynamic.form.model.base.PageElementRender;
import com.ai.ipu.dynamic.form.model.output.ResponseDto;
import com.ai.ipu.dynamic.form.service.FormFor1NFService;
import com.ai.ipu.dynamic.form.service.PageElementRenderService;
import com.ai.ipu.dynamic.form.service.PageService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Unchecked and raw-type warnings are suppressed because body values are cast to Map<String,
 * Object> and vaildPrimaryKey builds a raw HashMap.
 */
@Controller
@RequestMapping("/form1")
@SuppressWarnings({"unchecked", "rawtypes"})
public class FormFor1NFController {

    @Autowired
    FormFor1NFService formFor1NFService;
    @Autowired
    PageService pageService;
    @Autowired
    PageElementRenderService pageElementRenderService;

    /**
     * 页面渲染
     *
     * @param pageCode
     * @return
     * @throws Exception
     */
    @ResponseBody
    @RequestMapping(value = "/render", method = RequestMethod.POST)
    public List<PageElementRender> formRender(@RequestParam String pageCode) throws Exception {
        // Unlike the other handlers, this one returns the element list directly and declares
        // throws Exception, so a failure propagates to Spring instead of becoming a ResponseDto.
        // Its data matches getResultRows, which uses the same render type "1".
        Long pageId = pageService.getPageIdByPageCode(pageCode);
        return pageElementRenderService.getPageElementRendersByPageIdAndRenderType(pageId, "1");
    }

    /**
     * 页面渲染
     *
     * @param pageCode
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "/getPage", method = RequestMethod.POST)
    public ResponseDto getPage(@RequestParam String pageCode) {
        try {
            // The whole Page is fetched by code in one call, without first resolving the id as the
            // element endpoints do.
            Page page = pageService.getPage(pageCode);
            return new ResponseDto(page);
        } catch (Exception e) {
            return new ResponseDto("1", e.getMessage());
        }
    }

    /**
     * 根据页面编码获取查询查询条件
     *
     * @param pageCode
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "/getSelectParam", method = RequestMethod.POST)
    public ResponseDto getSelectParam(@RequestParam String pageCode) {
        try {
            Long pageId = pageService.getPageIdByPageCode(pageCode);
            List<PageElementRender> selectParams = pageElementRenderService.getPageElementRendersByPageIdAndRenderType(pageId, "0");
            return new ResponseDto(selectParams);
        } catch (Exception e) {
            return new ResponseDto("1", e.getMessage());
        }
    }

    /**
     * 获取结果展示的列
     *
     * @param pageCode
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "/getResultRows", method = RequestMethod.POST)
    public ResponseDto getResultRows(@RequestParam String pageCode) {
        try {
            Long pageId = pageService.getPageIdByPageCode(pageCode);
            List<PageElementRender> resultRows = pageElementRenderService.getPageElementRendersByPageIdAndRenderType(pageId, "1");
            return new ResponseDto(resultRows);
        } catch (Exception e) {
            return new ResponseDto("1", e.getMessage());
        }
    }

    /**
     * 查询列名
     *
     * @param tableName
     * @param moduleId
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "/getRows", method = RequestMethod.POST)
    public ResponseDto getRows(@RequestParam String tableName, @RequestParam Long moduleId) {
        try {
            // This endpoint does not use pageCode; it passes the raw table name and module id
            // straight to the service.
            List<Map<String, Object>> rows = formFor1NFService.getRows(tableName, moduleId);
            return new ResponseDto(rows);
        } catch (Exception e) {
            return new ResponseDto("1", e.getMessage());
        }
    }

    /**
     * 查询单条
     *
     * @param : [pageCode, attrs]
     * @return com.ai.ipu.dynamic.form.model.output.ResponseDto
     */
    @ResponseBody
    @RequestMapping(value = "/selectOne", method = RequestMethod.POST)
    public ResponseDto formSelectOne(@RequestBody Map<String, Object> params) {
        try {
            // pageCode and attrs are unchecked casts from the JSON body. A pageCode that is not a
            // string raises ClassCastException, which the catch reports as code "1".
            String pageCode = (String) params.get("pageCode");
            Map<String, Object> attrs = (Map<String, Object>) params.get("attrs");
            // Returns a single map; vaildPrimaryKey uses the same call to test whether a key is
            // already taken.
            Map<String, Object> result = formFor1NFService.getResult(pageCode, attrs);
            return new ResponseDto(result);
        } catch (Exception e) {
            return new ResponseDto("1", e.getMessage());
        }
    }

    /**
     * 查询多条
     *
     * @param : [pageCode, attrs]
     * @return com.ai.ipu.dynamic.form.model.output.ResponseDto
     */
    @ResponseBody
    @RequestMapping(value = "/select", method = RequestMethod.POST)
    public ResponseDto formSelect(@RequestBody Map<String, Object> params) {
        try {
            String pageCode = (String) params.get("pageCode");
            Map<String, Object> attrs = (Map<String, Object>) params.get("attrs");
            // The casts unbox an Integer, so both values must arrive as JSON integers. A missing
            // value throws NullPointerException and a string or decimal throws ClassCastException,
            // and both are reported as code "1".
            int pageNumber = (int) params.get("pageNumber");
            int pageSize = (int) params.get("pageSize");

            // Rows and total come from two service calls over the same pageCode and attrs, so the
            // response pairs one page with the full match count. The argument order here is
            // pageNumber then pageSize.
            List<Map<String, Object>> result = formFor1NFService.getResults(pageCode, attrs, pageNumber, pageSize);
            long number = formFor1NFService.getResultsNumber(pageCode, attrs);
            return new ResponseDto(result, number);
        } catch (Exception e) {
            return new ResponseDto("1", e.getMessage());
        }
    }


    /**
     * 删除
     *
     * @param : [pageCode, attrs]
     * @return com.ai.ipu.dynamic.form.model.output.ResponseDto
     */
    @ResponseBody
    @RequestMapping(value = "/delete", method = RequestMethod.POST)
    public ResponseDto formDelete(@RequestBody Map<String, Object> params) {
        try {
            String pageCode = (String) params.get("pageCode");
            Map<String, Object> attrs = (Map<String, Object>) params.get("attrs");
            int result = formFor1NFService.formDelete(pageCode, attrs);
            // Only a count of exactly one is success; zero or any other count returns 删除失败.
            if (result == 1) {
                return new ResponseDto("0", "成功");
            } else {
                return new ResponseDto("1", "删除失败");
            }
        } catch (Exception e) {
            return new ResponseDto("1", e.getMessage());
        }
    }

    /**
     * 更新
     *
     * @param : [pageCode, attrs]
     * @return com.ai.ipu.dynamic.form.model.output.ResponseDto
     */
    @ResponseBody
    @RequestMapping(value = "/update", method = RequestMethod.POST)
    public ResponseDto formUpdate(@RequestBody Map<String, Object> params) {
        try {
            String pageCode = (String) params.get("pageCode");
            Map<String, Object> attrs = (Map<String, Object>) params.get("attrs");
            // As with delete, only a count of one is success, so an update that touches no row
            // reports 更新失败.
            int result = formFor1NFService.formUpdate(pageCode, attrs);
            if (result == 1) {
                return new ResponseDto("0", "成功");
            } else {
                return new ResponseDto("1", "更新失败");
            }
        } catch (Exception e) {
            return new ResponseDto("1", e.getMessage());
        }
    }

    /**
     * 插入
     *
     * @param : [pageCode, attrs]
     * @return com.ai.ipu.dynamic.form.model.output.ResponseDto
     */
    @ResponseBody
    @RequestMapping(value = "/insert", method = RequestMethod.POST)
    public ResponseDto formInsert(@RequestBody Map<String, Object> params) {
        try {
            String pageCode = (String) params.get("pageCode");
            // increase must be a JSON boolean. A missing flag throws NullPointerException on
            // unboxing, which is reported as code "1".
            boolean increase = (boolean) params.get("increase");
            Map<String, Object> attrs = (Map<String, Object>) params.get("attrs");
            int result = formFor1NFService.formInsert(pageCode, attrs);
            if (result == 1) {
                // On success the response data is the key when increase is true and null
                // otherwise.
                Object key = null;
                if (increase) {
                    // The key is fetched only after formInsert reports one row, so this lookup
                    // runs after the new row is written.
                    key = formFor1NFService.getPrimaryKeyValue(pageCode);
                }
                return new ResponseDto(key);
            } else {
                return new ResponseDto("1", "新增失败");
            }
        } catch (Exception e) {
            return new ResponseDto("1", e.getMessage());
        }
    }

    /**
     * 获取主键
     *
     * @param pageCode
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "/getPrimaryKey", method = RequestMethod.POST)
    public ResponseDto getPrimaryKey(@RequestParam String pageCode) {
        try {
            List<ColumnEntity> primaryKeys = formFor1NFService.getPrimaryKey(pageCode);
            // The total passed here is the number of primary-key columns, for example 2 for a
            // composite key of two columns.
            return new ResponseDto(primaryKeys, primaryKeys.size());
        } catch (Exception e) {
            return new ResponseDto("1", e.getMessage());
        }
    }

    /**
     * 验证主键
     *
     * @param params
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "/vaildPrimaryKey", method = RequestMethod.POST)
    public ResponseDto vaildPrimaryKey(@RequestBody Map<String, Object> params) {
        try {
            String pageCode = (String) params.get("pageCode");
            Map<String, Object> attrs = (Map<String, Object>) params.get("attrs");
            // The single-row lookup is reused: a null result means no row has these key values and
            // yields code "0", while any row yields 主键已存在.
            Map<String, Object> result = formFor1NFService.getResult(pageCode, attrs);
            Map map = new HashMap<>();
            if (result == null) {
                map.put("code", "0");
                map.put("message", "成功");
            } else {
                map.put("code", "1");
                map.put("message", "主键已存在");
            }
            // The verdict is a map placed in the ResponseDto data. It is separate from the
            // ResponseDto("1", message) returned when an exception is caught.
            return new ResponseDto(map);
        } catch (Exception e) {
            return new ResponseDto("1", e.getMessage());
        }
    }
}
