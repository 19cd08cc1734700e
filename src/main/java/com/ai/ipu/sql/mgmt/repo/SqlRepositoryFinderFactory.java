package com.ai.ipu.sql.mgmt.repo;

public class SqlRepositoryFinderFactory {

    public static ISqlRepositoryFinder createSqlRepositoryFinder(SqlRepository.ConfigType configType) {
        return new FileSqlRepositoryFinder();
    }
}
