/*
 * Serves POST endpoints under /table that list the tables and columns of the database attached to
 * a module. Every handler first loads the Module by id, then the Database by the module's
 * databaseId, and only then queries the schema through DatabaseService, so a module must exist and
 * reference a database before any listing works. Exceptions come back as status "1" with their
 * message.
 */
package com.ai.ipu.dynamic.form.control;

import com.ai.ipu.dynamic.form.model.base.ColumnRelationship;
import com.ai.ipu.dynamic.form.model.base.Database;
import com.ai.ipu.dynamic.form.model.base.Module;
import com.ai.ipu.dynamic.form.model.input.TableRequestDto;
import com.ai.ipu.dynamic.form.model.output.ResponseDto;
import com.ai.ipu.dynamic.form.service.DatabaseService;
import com.ai.ipu.dynamic.form.service.ModuleService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/table")
public class TableController {

	@Autowired
	ModuleService moduleService;

	@Autowired
	DatabaseService databaseService;

	@ResponseBody
	@RequestMapping(value = "/getAllTablesByModuleId", method = RequestMethod.POST)
	public ResponseDto getAllTablesByModuleId(@RequestParam Long moduleId) {
		try {
			Module module = moduleService.getModuleById(moduleId);
			Database database = databaseService.getDatabaseById(module.getDatabaseId());
			List<String> result = databaseService.getAllTable(database);
			return new ResponseDto(result);
		} catch (Exception e) {
			return new ResponseDto("1", e.getMessage());
		}
	}

	@ResponseBody
	@RequestMapping(value = "/getAllColumnNameByTableName", method = RequestMethod.POST)
	public ResponseDto getAllColumnNameByTableName(@RequestParam Long moduleId, @RequestParam String tableName) {
		try {
			Module module = moduleService.getModuleById(moduleId);
			Database database = databaseService.getDatabaseById(module.getDatabaseId());
			List<String> result = databaseService.getAllColumnNameByTableName(database, tableName);
			return new ResponseDto(result);
		} catch (Exception e) {
			return new ResponseDto("1", e.getMessage());
		}
	}

	@ResponseBody
	@RequestMapping(value = "/getAllColumnNameByTableNames", method = RequestMethod.POST)
	public ResponseDto getAllColumnNameByTableNames(@RequestBody TableRequestDto requestDto) {
		try {
			Long moduleId = requestDto.getModuleId();
			List<String> tableNames = requestDto.getTableNames();
			Module module = moduleService.getModuleById(moduleId);
			Database database = databaseService.getDatabaseById(module.getDatabaseId());
			// Flattens the columns of several tables into one list of ColumnRelationship rows,
			// each tagged with its table's position in the request and its table name.
			List<ColumnRelationship> result = new ArrayList();
			// i is the position in the request list, and empty names are skipped without
			// renumbering, so indexes stay aligned with the client's list: for ["orders", "",
			// "items"] the columns of orders get tableIndex 0 and those of items get tableIndex 2.
			for (int i = 0; i < tableNames.size(); i++) {
				String tableName = tableNames.get(i);
				if (!"".equals(tableName)) {
					List<String> columnNames = databaseService.getAllColumnNameByTableName(database, tableName);
					for (String columnName : columnNames) {
						ColumnRelationship columnRelationship = new ColumnRelationship();
						columnRelationship.setTableIndex(i);
						columnRelationship.setTableName(tableName);
						columnRelationship.setColumnName(columnName);
						result.add(columnRelationship);
					}
				}
			}
			return new ResponseDto(result);
		} catch (Exception e) {
			return new ResponseDto("1", e.getMessage());
		}

	}
}
