/*
 * Serves the "/module" endpoints: listing all modules, listing by application id with or without
 * name filtering and paging, creating a module, and exporting one module with its specs as a JSON
 * file. Handlers delegate to ModuleService, SpecService and ExportService. Each handler catches
 * any exception and returns status "1" with its message instead. On success the export handler
 * lets ExportService write the file to the servlet response and returns null rather than a
 * ResponseDto.
 */
package com.ai.ipu.dynamic.form.control;

import com.ai.ipu.dynamic.form.model.base.Module;
import com.ai.ipu.dynamic.form.model.base.Spec;
import com.ai.ipu.dynamic.form.model.input.ModuleRequestDto;
import com.ai.ipu.dynamic.form.model.output.ResponseDto;
import com.ai.ipu.dynamic.form.service.ChaSpecRelService;
import com.ai.ipu.dynamic.form.service.ExportService;
import com.ai.ipu.dynamic.form.service.ModuleService;
import com.ai.ipu.dynamic.form.service.SpecService;

import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/module")
public class ModuleController {
    @Autowired
    ModuleService moduleService;
    @Autowired
    SpecService specService;
    @Autowired
    ChaSpecRelService chaSpecRelService;
    @Autowired
    ExportService exportService;

    @ResponseBody
    @RequestMapping(value = "/getAllModule",method = RequestMethod.POST)
    public ResponseDto getAllModule() {
        try{
            List<Module> result = moduleService.getAllModule();
            return new ResponseDto(result);
        }catch (Exception e){
            return new ResponseDto("1",e.getMessage());
        }
    }

    @ResponseBody
    @RequestMapping(value = "/getModuleByAppId",method = RequestMethod.POST)
    public ResponseDto getModuleByAppId(@RequestParam Long appId) {
        try{
            List<Module> result = moduleService.getModuleByAppId(appId);
            return new ResponseDto(result);
        }catch (Exception e){
            return new ResponseDto("1",e.getMessage());
        }
    }

    @ResponseBody
    @RequestMapping(value = "/getModuleByAppIdAndNameWithPage",method = RequestMethod.POST)
    public ResponseDto getModuleByAppIdAndNameWithPage(@RequestBody ModuleRequestDto request) {
        try{
            int pageSize = request.getPageSize();
            int pageNumber = request.getPageNumber();
            String name = request.getName();
            Long appId = request.getAppId();
            // The total is counted with the same appId and name filters as the rows, but without
            // pageSize and pageNumber. It is therefore the full match count the client pages over:
            // 32 matches at pageSize 10 means four pages.
            long total = moduleService.getTotalNumber(appId,name);
            List<Module> result = moduleService.getModuleByAppIdAndNameWithPage(appId,name,pageSize, pageNumber);
            return new ResponseDto(result,total);
        }catch (Exception e){
            return new ResponseDto("1",e.getMessage());
        }
    }

    @ResponseBody
    @RequestMapping(value = "/createModule",method = RequestMethod.POST)
    public ResponseDto createModule(@RequestBody Module module) {
        try{
            // Success requires the service to report exactly one created row; any other count
            // returns status "1".
            int result = moduleService.createModule(module);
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
    @RequestMapping(value = "/exportJsonById",method = RequestMethod.POST)
    public ResponseDto exportJsonById(@RequestParam Long id, HttpServletResponse response) {
        try{
            // The same id selects the module and, used as a module id, the specs fetched below.
            // Both parts of the exported JSON therefore describe one module.
            Module module = moduleService.getModuleById(id);

            List<Spec> specs = specService.getSpecByModuleId(id);

            // The servlet response is handed over so the exporter can write the file directly
            // instead of returning data to this controller.
            exportService.exportJson(module,specs,response);
            return null; // the file is the body: nothing more may be written
        }catch(Exception e){
            return new ResponseDto("1",e.getMessage());
        }
    }
}
