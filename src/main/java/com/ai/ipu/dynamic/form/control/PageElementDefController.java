/*
 * Serves one "/pageElementDef" endpoint. It returns every page element definition from
 * PageElementDefService in a ResponseDto, or status "1" with the exception message if the lookup
 * throws.
 */
package com.ai.ipu.dynamic.form.control;

import com.ai.ipu.dynamic.form.model.base.PageElementDef;
import com.ai.ipu.dynamic.form.model.output.ResponseDto;
import com.ai.ipu.dynamic.form.service.PageElementDefService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/pageElementDef")
public class PageElementDefController {
    @Autowired
    PageElementDefService pageElementDefService;
    @ResponseBody
    @RequestMapping(value = "/getAllPageElementDef",method = RequestMethod.POST)
    public ResponseDto getAllPageElementDef() {
        try{
            // No filtering or paging is applied here; the list is returned exactly as the service
            // yields it.
            List<PageElementDef> pageElementDefs = pageElementDefService.getAll();
            return new ResponseDto(pageElementDefs);
        }catch (Exception e){
            return new ResponseDto("1",e.getMessage());
        }
    }
}
