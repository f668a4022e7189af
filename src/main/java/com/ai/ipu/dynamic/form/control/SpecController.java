/*
 * Exposes POST endpoints under /spec that pass request data to SpecService or SqlParserService and
 * wrap the outcome in a ResponseDto. Each handler catches any exception and returns status "1"
 * with the exception message, so failures come back as a normal response body rather than an HTTP
 * error. The two creation endpoints turn the service's row count into status "0" with a success
 * message only when it equals 1, and into status "1" with a failure message otherwise.
 */
package com.ai.ipu.dynamic.form.control;

import com.ai.ipu.dynamic.form.model.base.ColumnRelationship;
import com.ai.ipu.dynamic.form.model.base.LinkRelationship;
import com.ai.ipu.dynamic.form.model.base.Spec;
import com.ai.ipu.dynamic.form.model.input.CreateSpecRequestDto;
import com.ai.ipu.dynamic.form.model.input.SpecRequestDto;
import com.ai.ipu.dynamic.form.model.output.ResponseDto;
import com.ai.ipu.dynamic.form.service.SpecService;
import com.ai.ipu.dynamic.form.service.SqlParserService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/spec")
public class SpecController {

	@Autowired
	SpecService specService;

	@Autowired
	SqlParserService sqlParserService;


	@ResponseBody
	@RequestMapping(value = "/getResultRowsBySql", method = RequestMethod.POST)
	public ResponseDto getResultRowsBySql(@RequestParam String sql, @RequestParam Long moduleId) {
		try {
			return new ResponseDto(sqlParserService.getColumnBySql(sql, moduleId));
		} catch (Exception e) {
			return new ResponseDto("1", e.getMessage());
		}
	}

	@ResponseBody
	@RequestMapping(value = "/getSpecByAppAndModuleAndNameWithPage", method = RequestMethod.POST)
	public ResponseDto getSpecByAppAndModuleAndNameWithPage(@RequestBody SpecRequestDto request) {
		try {
			int pageSize = request.getPageSize();
			int pageNumber = request.getPageNumber();
			Long appId = request.getAppId();
			Long moduleId = request.getModuleId();
			String name = request.getName();
			// The total is counted with the same app, module and name filters as the page query,
			// so the client gets the full match count alongside the current page.
			long total = specService.getTotalNumber(appId, moduleId, name);
			List<Spec> result = specService.getSpecByAppAndModuleAndNameWithPage(appId, moduleId, name, pageSize, pageNumber);
			return new ResponseDto(result, total);
		} catch (Exception e) {
			return new ResponseDto("1", e.getMessage());
		}
	}

	@ResponseBody
	@RequestMapping(value = "/createSpec", method = RequestMethod.POST)
	public ResponseDto createSpec(@RequestBody CreateSpecRequestDto request) {
		try {
			Long moduleId = request.getModuleId();
			String name = request.getName();
			String code = request.getCode();
			List<LinkRelationship> linkRelationship = request.getLinkRelationship();
			List<ColumnRelationship> cha = request.getCha();
			// Both lists are handed to the service as received; only a result of 1 counts as
			// success, so 0 or any larger count yields the failure response.
			int result = specService.create(moduleId, code, name, linkRelationship, cha);
			if(result==1){
				return new ResponseDto("0", "创建成功");
			}else{
				return new ResponseDto("1", "创建失败");
			}
		} catch (Exception e) {
			return new ResponseDto("1", e.getMessage());
		}
	}

	@ResponseBody
	@RequestMapping(value = "/createSpecBySql", method = RequestMethod.POST)
	public ResponseDto createSpecBySql(@RequestBody CreateSpecRequestDto request) {
		try {
			Long moduleId = request.getModuleId();
			String name = request.getName();
			String code = request.getCode();
			String sql = request.getSql();
			List<ColumnRelationship> cha = request.getCha();
			// Same flow as createSpec, except the spec is defined by a SQL text instead of link
			// relationships.
			int result = specService.createBySql(moduleId, code, name, sql, cha);
			if(result==1){
				return new ResponseDto("0", "创建成功");
			}else{
				return new ResponseDto("1", "创建失败");
			}
		} catch (Exception e) {
			return new ResponseDto("1", e.getMessage());
		}
	}
}
