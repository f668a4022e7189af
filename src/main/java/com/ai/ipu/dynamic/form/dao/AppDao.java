/*
 * Reads and writes App records through named statements in the com.ai.ipu.dynamic.form.app
 * namespace of the inherited dao, and maps each result row to an App through transform. Listing,
 * paging, counting and inserting each build a JsonMap of parameters and pick the statement by id.
 */
package com.ai.ipu.dynamic.form.dao;

import com.ai.ipu.basic.util.IpuUtility;
import com.ai.ipu.data.JMap;
import com.ai.ipu.data.impl.JsonMap;
import com.ai.ipu.dynamic.form.model.base.App;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppDao extends IpuSqlMgmtBaseDao {

	public AppDao(String connName) throws Exception {
		super(connName);
	}

	public List<App> getAllApp() throws Exception {
		JMap params = new JsonMap();
		List<Map<String, Object>> results = dao.executeSelect("com.ai.ipu.dynamic.form.app", "select", params);
		// No rows gives null here, while the paged query below returns an empty list for the same
		// case.
		if (results.isEmpty()) {
			return null;
		}
		return transform(results);
	}

	public List<App> getAppByNameWithPage(String name, int pageSize, int pageNumber) throws Exception {
		JMap params = new JsonMap();
		params.put("name", name);
		// The dao takes pageNumber before pageSize, the reverse of this method's parameter order.
		List<Map<String, Object>> results = dao.executeSelect("com.ai.ipu.dynamic.form.app", "select", params, pageNumber, pageSize);
		return transform(results);
	}

	public long getTotalNumber(String name) throws Exception {
		JMap params = new JsonMap();
		params.put("name", name);
		List<Map<String, Object>> results = dao.executeSelect("com.ai.ipu.dynamic.form.app", "count", params);
		// The count statement should yield exactly one row; otherwise error code 301 is reported,
		// and the totalNumber column is then read as a Long.
		if (results.size() != 1){
			IpuUtility.errorCode("301");
		}

		return (Long) results.get(0).get("totalNumber");
	}

	public int insert(App app) throws Exception {
		JMap params = new JsonMap();
		params.put("name", app.getName());
		params.put("status", app.getStatus());
		params.put("remarks", app.getRemark());
		return dao.executeInsert("com.ai.ipu.dynamic.form.app", "insert", params);
	}

	private List<App> transform(List<Map<String, Object>> results) {
		List<App> list = new ArrayList<App>();
		for (Map<String, Object> result : results) {
			App app = new App();
			app.setId((Long) result.get("app_id"));
			app.setName((String) result.get("app_name"));
			app.setStatus((String) result.get("app_status"));
			app.setRemark((String) result.get("remarks"));
			list.add(app);
		}
		return list;
	}
}
