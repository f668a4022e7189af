/* Stand-in for the framework this service was built on: written from this project's callers. */
package com.ai.ipu.database.dao;

public class IpuDaoManager {
    /** Builds the DAO through its (String connName) constructor. */
    public static <T> T takeDao(Class<T> clazz, String connName) throws Exception {
        return clazz.getConstructor(String.class).newInstance(connName);
    }
}
