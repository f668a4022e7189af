/*
 * Serves the runtime side of query pages under "/report": reading a page's stored definition by
 * code, and reading its search-parameter and result-column render elements. It also runs the
 * page's query with paging and streams results as CSV or Excel, either for one page of rows or for
 * all matching rows. The page code is the key clients send; handlers that need render elements
 * first resolve it to a page id through PageService. Export handlers pass the HttpServletResponse
 * to ExportService, which writes the file, and return null on success. Like every handler here,
 * they turn any exception into status "1" with its message.
 */
package com.ai.ipu.dynamic.form.control;

import com.ai.ipu.dynamic.form.model.base.Page;
import com.ai.ipu.dynamic.form.model.base.PageElementRender;
import com.ai.ipu.dynamic.form.model.input.BusinessRequestDto;
import com.ai.ipu.dynamic.form.model.input.ExportRequestDto;
import com.ai.ipu.dynamic.form.model.output.ResponseDto;
import com.ai.ipu.dynamic.form.service.BusinessEntityService;
import com.ai.ipu.dynamic.form.service.ExportService;
import com.ai.ipu.dynamic.form.service.PageElementRenderService;
import com.ai.ipu.dynamic.form.service.PageService;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/report")
public class QueryFormController {

    @Autowired
    PageService pageService;
    @Autowired
    PageElementRenderService pageElementRenderService;
    @Autowired
    BusinessEntityService businessEntityService;
    @Autowired
    ExportService exportService;


    @ResponseBody
    @RequestMapping(value = "/getPage",method = RequestMethod.POST)
    public ResponseDto getPage(@RequestParam String pageCode) {
        try{
            // No null check is made here, unlike vaildPageCode in the manager controllers, so the
            // client receives the lookup result directly.
            Page page = pageService.getPage(pageCode);
            return new ResponseDto(page);
        }catch (Exception e){
            return new ResponseDto("1",e.getMessage());
        }
    }

    @ResponseBody
    @RequestMapping(value = "/getSelectParam",method = RequestMethod.POST)
    public ResponseDto getSelectParam(@RequestParam String pageCode) {
        try{
            // The code is resolved to an id first because the render-element service is queried by
            // page id, not by code.
            Long pageId = pageService.getPageIdByPageCode(pageCode);
            // Render type "0" selects the elements this endpoint returns. getResultRows makes the
            // identical call with "1", so the two endpoints differ only in that value.
            List<PageElementRender> selectParams = pageElementRenderService.getPageElementRendersByPageIdAndRenderType(pageId,"0");
            return new ResponseDto(selectParams);
        }catch (Exception e){
            return new ResponseDto("1",e.getMessage());
        }
    }

    @ResponseBody
    @RequestMapping(value = "/getResultRows",method = RequestMethod.POST)
    public ResponseDto getResultRows(@RequestParam String pageCode) {
        try{
            Long pageId = pageService.getPageIdByPageCode(pageCode);
            List<PageElementRender> resultRows =  pageElementRenderService.getPageElementRendersByPageIdAndRenderType(pageId,"1");
            return new ResponseDto(resultRows);
        }catch (Exception e){
            return new ResponseDto("1",e.getMessage());
        }
    }

    @ResponseBody
    @RequestMapping(value = "/getResult",method = RequestMethod.POST)
    public ResponseDto getResult(@RequestBody BusinessRequestDto request) {
        try{
            String pageCode = request.getPageCode();
            int pageSize = request.getPageSize();
            int pageNumber = request.getPageNumber();
            Map<String, Object> param = request.getParam();
            // Rows and total come from two calls with the same pageCode and param, and the total
            // ignores paging. For 23 matches at pageSize 10, the client receives one page of rows
            // but a total of 23, which makes three pages.
            List<Map<String, Object>> result = businessEntityService.getData(pageCode, param, pageSize, pageNumber);
            long number = businessEntityService.getTotalNumber(pageCode, param);
            return new ResponseDto(result,number);
        }catch (Exception e){
            return new ResponseDto("1",e.getMessage());
        }
    }

    @ResponseBody
    @RequestMapping(value = "/exportByCsv",method = RequestMethod.POST)
    public ResponseDto exportByCsv(@RequestBody ExportRequestDto request, HttpServletResponse response) {
        try{
            String fileName = request.getFileName();
            String pageCode = request.getPageCode();
            int pageSize = request.getPageSize();
            int pageNumber = request.getPageNumber();
            Map<String, Object> param = request.getParam();
            // Only the requested page of rows is exported, using the same paged getData call as
            // getResult; exportAllByCsv uses the unpaged overload instead.
            List<Map<String, Object>> result = businessEntityService.getData(pageCode, param, pageSize, pageNumber);
            // The client-supplied fileName, the page code and the fetched rows all go to the
            // exporter, which writes the CSV into the servlet response.
            exportService.exportCsv(fileName,pageCode,result,response);
            return null; // the file is the body: nothing more may be written
        }catch(Exception e){
            return new ResponseDto("1",e.getMessage());
        }
    }
    @ResponseBody
    @RequestMapping(value = "/exportByExcel",method = RequestMethod.POST)
    public ResponseDto exportByExcel(@RequestBody ExportRequestDto request, HttpServletResponse response) {
        try{
            String fileName = request.getFileName();
            String pageCode = request.getPageCode();
            int pageSize = request.getPageSize();
            int pageNumber = request.getPageNumber();
            Map<String, Object> param = request.getParam();
            List<Map<String, Object>> result = businessEntityService.getData(pageCode, param, pageSize, pageNumber);
            exportService.exportExcel(fileName,pageCode,result,response);
            // Null again tells Spring there is no body object to convert, leaving the spreadsheet
            // already written to the response as the whole reply.
            return null;
        }catch(Exception e){
            return new ResponseDto("1",e.getMessage());
        }
    }

    @ResponseBody
    @RequestMapping(value = "/exportAllByCsv",method = RequestMethod.POST)
    public ResponseDto exportAllByCsv(@RequestBody ExportRequestDto request, HttpServletResponse response) {
        try{
            String fileName = request.getFileName();
            String pageCode = request.getPageCode();
            Map<String, Object> param = request.getParam();
            // The two-argument getData takes no pageSize or pageNumber, so every row matching
            // param is fetched into one list before the CSV is written.
            List<Map<String, Object>> result = businessEntityService.getData(pageCode, param);
            exportService.exportCsv(fileName,pageCode,result,response);
            // As in the paged exports, null leaves the written file as the only body.
            return null;
        }catch(Exception e){
            return new ResponseDto("1",e.getMessage());
        }
    }
    @ResponseBody
    @RequestMapping(value = "/exportAllByExcel",method = RequestMethod.POST)
    public ResponseDto exportAllByExcel(@RequestBody ExportRequestDto request, HttpServletResponse response) {
        try{
            String fileName = request.getFileName();
            String pageCode = request.getPageCode();
            Map<String, Object> param = request.getParam();
            // Same unpaged fetch as exportAllByCsv; only the Excel writer used below differs.
            List<Map<String, Object>> result = businessEntityService.getData(pageCode, param);
            exportService.exportExcel(fileName,pageCode,result,response);
            return null;
        }catch(Exception e){
            return new ResponseDto("1",e.getMessage());
        }
    }
}
