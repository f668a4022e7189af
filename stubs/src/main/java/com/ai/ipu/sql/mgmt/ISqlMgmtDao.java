/* Stand-in for the framework this service was built on: written from this project's callers. */
package com.ai.ipu.sql.mgmt;

import com.ai.ipu.data.JMap;

import java.util.List;
import java.util.Map;

/** Runs the statement "name" of a namespace's statement file with its #{key} bound from params. */
public interface ISqlMgmtDao {
    List<Map<String, Object>> executeSelect(String namespace, String name, JMap params) throws Exception;

    /** pageNumber counts from 1. */
    List<Map<String, Object>> executeSelect(String namespace, String name, JMap params, int pageNumber, int pageSize) throws Exception;

    /** Returns the count and leaves the generated key in params under "id". */
    int executeInsert(String namespace, String name, JMap params) throws Exception;

    int executeUpdate(String namespace, String name, JMap params) throws Exception;

    int executeDelete(String namespace, String name, JMap params) throws Exception;
}
