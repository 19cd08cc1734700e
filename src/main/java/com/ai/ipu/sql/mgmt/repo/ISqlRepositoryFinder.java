package com.ai.ipu.sql.mgmt.repo;

import java.util.List;

/**
 * Reads every SQL definition of one source.
 */
public interface ISqlRepositoryFinder {
    /**
     * The finders here throw on the first failure rather than return a partial list.
     */
    public List<SqlRepository> loadSqlRepository() throws Exception;
}
