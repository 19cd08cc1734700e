/*
 * Maps Db to the table reader; every other value, null included, gets the classpath file reader.
 */
package com.ai.ipu.sql.mgmt.repo;

public class SqlRepositoryFinderFactory {

    public static ISqlRepositoryFinder createSqlRepositoryFinder(SqlRepository.ConfigType configType) {
        if (configType == SqlRepository.ConfigType.Db)
            return new DbSqlRepositoryFinder();
        return new FileSqlRepositoryFinder();
    }
}
