/*
 * Stores and loads characteristic relationships, ChaSpecRel rows linking one characteristic spec
 * to another with a relation type, through named statements in the characteristicRelationship
 * namespace. insert writes only the two ids and the type, while reads also carry table and column
 * names for both sides as mapped by transform.
 */
package com.ai.ipu.dynamic.form.dao;

import com.ai.ipu.basic.util.IpuUtility;
import com.ai.ipu.data.JMap;
import com.ai.ipu.data.impl.JsonMap;
import com.ai.ipu.dynamic.form.model.base.ChaSpecRel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChaSpecRelDao extends IpuSqlMgmtBaseDao {

	public ChaSpecRelDao(String connName) throws Exception {
		super(connName);
	}

	public int insert(ChaSpecRel chaSpecRel) throws Exception {
		JMap params = new JsonMap();
		params.put("chaSpecId", chaSpecRel.getChaSpecId());
		params.put("relChaSpecId", chaSpecRel.getRelChaSpecId());
		params.put("relType", chaSpecRel.getRelType());
		return dao.executeInsert("com.ai.ipu.dynamic.form.characteristicRelationship", "insert", params);
	}

	public List<ChaSpecRel> getChaSpecRelBySpecId(Long specId) throws Exception {
		// A null specId reports error code 105 naming spec_id before the query is built.
		if (specId == null)
			IpuUtility.errorCode("105", new String[]{"spec_id"});
		JMap params = new JsonMap();
		params.put("specId", specId);
		List<Map<String, Object>> results = dao.executeSelect("com.ai.ipu.dynamic.form.characteristicRelationship", "select", params);
		return transform(results);
	}

	private List<ChaSpecRel> transform(List<Map<String, Object>> results) {
		List<ChaSpecRel> list = new ArrayList<ChaSpecRel>();
		for (Map<String, Object> map : results) {
			ChaSpecRel chaSpecRel = new ChaSpecRel();
			// Ids are cast straight to Long, so these columns must come back as Long values or the
			// cast throws ClassCastException.
			chaSpecRel.setChaSpecId((Long) map.get("cha_spec_id"));
			chaSpecRel.setTableName((String) map.get("table_name"));
			chaSpecRel.setColumnName((String) map.get("column_name"));
			chaSpecRel.setRelChaSpecId((Long) map.get("rel_cha_spec_id"));
			chaSpecRel.setRelTableName((String) map.get("rel_table_name"));
			chaSpecRel.setRelColumnName((String) map.get("rel_column_name"));
			chaSpecRel.setRelType((String) map.get("rel_type"));
			list.add(chaSpecRel);
		}
		return list;
	}
}
