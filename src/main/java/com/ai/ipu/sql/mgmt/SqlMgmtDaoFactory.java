/*
 * Hands out ISqlMgmtDao instances for a connection name by asking IpuDaoManager for the file-based
 * or database-based implementation and casting the result.
 */
package com.ai.ipu.sql.mgmt;

import com.ai.ipu.database.dao.IpuDaoManager;
import com.ai.ipu.sql.mgmt.impl.DbSqlMgmtDao;
import com.ai.ipu.sql.mgmt.impl.FileSqlMgmtDao;

public class SqlMgmtDaoFactory {

    public static ISqlMgmtDao createFileSqlMgmtDao(String connName) throws Exception {
        return (ISqlMgmtDao)IpuDaoManager.takeDao(FileSqlMgmtDao.class, connName);
    }

    public static ISqlMgmtDao createDbSqlMgmtDao(String connName) throws Exception{
        return (ISqlMgmtDao)IpuDaoManager.takeDao(DbSqlMgmtDao.class, connName);
    }
}
