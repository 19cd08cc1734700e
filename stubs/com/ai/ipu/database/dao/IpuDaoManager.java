/*
 * Stand-in for the host framework's database layer, which can't be had here: only what this
 * library calls.
 */
package com.ai.ipu.database.dao;

public class IpuDaoManager {

    /**
     * Makes the DAO through its (String connName) constructor.
     */
    public static Object takeDao(Class<?> daoClass, String connName) throws Exception {
        return daoClass.getConstructor(String.class).newInstance(connName);
    }
}
