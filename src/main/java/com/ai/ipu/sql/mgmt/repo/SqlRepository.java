package com.ai.ipu.sql.mgmt.repo;

/**
 * One SQL definition read from a source, under the statement id that the DAOs run it by.
 */
public class SqlRepository {
    /**
     * Only Db selects the table finder; any other value selects files.
     */
    public enum ConfigType { File, Db }

    /**
     * Has the form "file#id" or "datasourceId@sqlName".
     */
    private final String statementId;
    private final String sql;

    public SqlRepository(String statementId, String sql) {
        this.statementId = statementId;
        this.sql = sql;
    }

    public String getStatementId() {
        return statementId;
    }

    public String getSql() {
        return sql;
    }
}
