/*
 * Serves the admin endpoints for SQL-backed query pages under "/report", alongside
 * QueryFormController's runtime endpoints on the same prefix. It provides a paged listing with a
 * total count, plus create, update and delete of pages with type code "01". It also parses a SQL
 * string into search parameters or result columns for a module, checks or generates a page code,
 * and lists the key and name of a page's result columns. Handlers delegate to PageService,
 * SqlParserService, PageElementRenderService and QueryFormManagerService. Each handler catches any
 * exception and returns status "1" with its message. Create, update and delete share the "01" type
 * code, and each reports success only for exactly one affected row.
 */
package com.ai.ipu.dynamic.form.control;

import com.ai.ipu.dynamic.form.model.base.Page;
import com.ai.ipu.dynamic.form.model.base.QueryFormDto;
import com.ai.ipu.dynamic.form.model.input.CreatePageRequestDto;
import com.ai.ipu.dynamic.form.model.input.QueryFormRequestDto;
import com.ai.ipu.dynamic.form.model.input.UpdatePageRequestDto;
import com.ai.ipu.dynamic.form.model.output.ResponseDto;
import com.ai.ipu.dynamic.form.service.PageElementRenderService;
import com.ai.ipu.dynamic.form.service.PageService;
import com.ai.ipu.dynamic.form.service.QueryFormManagerService;
import com.ai.ipu.dynamic.form.service.SqlParserService;
import com.ai.ipu.dynamic.form.util.UUIDUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/report")
public class QueryFormManagerController {
    @Autowired
    PageService pageService;
    @Autowired
    SqlParserService sqlParserService;
    @Autowired
    PageElementRenderService pageElementRenderService;
    @Autowired
    QueryFormManagerService queryFormManagerService;


    @ResponseBody
    @RequestMapping(value = "/getQueryForm",method = RequestMethod.POST)
    public ResponseDto getQueryForm(@RequestBody QueryFormRequestDto request) {
        try{
            int pageSize = request.getPageSize();
            int pageNumber = request.getPageNumber();
            String name = request.getName();
            String code = request.getCode();
            // Rows for one page and the unpaged total are fetched separately with the same name
            // and code filters. With 12 matches at pageSize 5, that gives up to five rows and a
            // total of 12.
            List<QueryFormDto> result = queryFormManagerService.getQueryForm(name,code,pageSize, pageNumber);
            long number = queryFormManagerService.getTotalNumber(name,code);
            return new ResponseDto(result,number);
        }catch (Exception e){
            return new ResponseDto("1",e.getMessage());
        }
    }

    @ResponseBody
    @RequestMapping(value = "/createPage",method = RequestMethod.POST)
    public ResponseDto createPage(@RequestBody CreatePageRequestDto request) {
        try{
            // Unlike FormFor1NFManagerController, this passes the request's header and puts the
            // SQL text in the sixth argument. Input and output are serialized with
            // WriteNonStringValueAsString, so a value such as {"required":true} becomes
            // {"required":"true"}.
            int result = pageService.createPage(request.getPageName(),request.getPageCode(),request.getModuleId()
                    ,request.getHeader(),"01",request.getSql(), JSON.toJSONString(request.getInput(), SerializerFeature.WriteNonStringValueAsString),JSON.toJSONString(request.getOutput(), SerializerFeature.WriteNonStringValueAsString));
            // A count other than exactly 1, including 0 when nothing was written, returns status
            // "1".
            if(result == 1){
                return new ResponseDto("0","成功");
            }else{
                return new ResponseDto("1","失败");
            }
        }catch (Exception e){
            return new ResponseDto("1",e.getMessage());
        }
    }

    @ResponseBody
    @RequestMapping(value = "/deletePage",method = RequestMethod.POST)
    public ResponseDto deletePage(@RequestParam String pageCode) {
        try{
            // The "01" type code goes with the page code, matching the code createPage passes.
            int result = pageService.deletePage(pageCode,"01");
            if(result == 1){
                return new ResponseDto("0","成功");
            }else{
                return new ResponseDto("1","删除失败");
            }
        }catch (Exception e){
            return new ResponseDto("1",e.getMessage());
        }
    }

    @ResponseBody
    @RequestMapping(value = "/updatePage",method = RequestMethod.POST)
    public ResponseDto updatePage(@RequestBody UpdatePageRequestDto request) {
        try{
            // Input and output pass through as received, unlike createPage, which serializes them
            // to JSON strings first.
            int result = pageService.updatePage(request.getPageCode(),"01",request.getPageName(),request.getInput(),request.getOutput());
            if(result == 1){
                return new ResponseDto("0","成功");
            }else{
                return new ResponseDto("1","删除失败");
            }
        }catch (Exception e){
            return new ResponseDto("1",e.getMessage());
        }
    }

    @ResponseBody
    @RequestMapping(value = "/getSelectParamBySql",method = RequestMethod.POST)
    public ResponseDto getSelectParamBySql(@RequestParam String sql,@RequestParam Long moduleId) {
        try{
            // The SQL is parsed in the context of moduleId and the result is returned directly.
            // This handler stores nothing itself, so it can be called before createPage.
            return new ResponseDto(sqlParserService.getSelectParamBySql(sql,moduleId));
        }catch (Exception e){
            return new ResponseDto("1",e.getMessage());
        }
    }

    @ResponseBody
    @RequestMapping(value = "/getResultRowsBySql",method = RequestMethod.POST)
    public ResponseDto getResultRowsBySql(@RequestParam String sql,@RequestParam Long moduleId) {
        try{
           // Takes the same inputs as getSelectParamBySql, but asks the service for result columns
           // instead of search parameters.
           return new ResponseDto(sqlParserService.getResultRowsBySql(sql,moduleId));
        }catch (Exception e){
            return new ResponseDto("1",e.getMessage());
        }
    }

    @ResponseBody
    @RequestMapping(value = "/vaildPageCode",method = RequestMethod.POST)
    public ResponseDto vaildPageCode(@RequestParam String pageCode) {
        try{
            Page page = pageService.getPage(pageCode);
            // A missing page means the code is free and gives status "0". A found page and a
            // failed lookup both give status "1", told apart only by the message.
            if(page == null){
                return new ResponseDto("0","成功");
            }else{
                return new ResponseDto("1","pageCode已存在");
            }
        }catch (Exception e){
            return new ResponseDto("1",e.getMessage());
        }
    }
    @ResponseBody
    @RequestMapping(value = "/getPageCode",method = RequestMethod.POST)
    public ResponseDto getPageCode() {
        try{
            // The generated code is not checked against existing pages here; vaildPageCode does
            // that as a separate call.
            String uuid = UUIDUtil.getUUID(3);
            return new ResponseDto(uuid);
        }catch (Exception e){
            return new ResponseDto("1",e.getMessage());
        }
    }

    @ResponseBody
    @RequestMapping(value = "/getResultRowsKeyAndResultRowsName",method = RequestMethod.POST)
    public ResponseDto getResultRowsKeyAndResultRowsName(@RequestParam String pageCode) {
        try{
            // The code is resolved to an id first, as in the other render-element lookups, which
            // all take a page id.
            Long pageId = pageService.getPageIdByPageCode(pageCode);
            // The columns come back as a list of maps shaped by the service rather than as
            // PageElementRender objects, and are returned unchanged.
            List<Map<String, Object>> resultRows =  pageElementRenderService.getResultRowsKeyAndResultRowsName(pageId);
            return new ResponseDto(resultRows);
        }catch (Exception e){
            return new ResponseDto("1",e.getMessage());
        }
    }
}
