/*
 * Opens a MyBatis session of its own from a separate configuration, so the read does not share the
 * callers' per-thread sessions, and turns each result row into one SqlRepository; the session
 * lives for this call only.
 */
package com.ai.ipu.sql.mgmt.repo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.io.Resources;
import org.apache.ibatis.jdbc.SqlRunner;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;

/**
 * Reads every row of the table sql_mgmt (schema: sql_mgmt.sql) in the database that the classpath
 * file sql_mgmt_mybatis.xml points at, keyed "datasourceId@sqlName".
 */
public class DbSqlRepositoryFinder implements ISqlRepositoryFinder {

    @Override
    public List<SqlRepository> loadSqlRepository() throws Exception {
        List<SqlRepository> sqlRepositories = new ArrayList<SqlRepository>();
        SqlSession sqlSession = new SqlSessionFactoryBuilder()
                .build(Resources.getResourceAsStream("sql_mgmt_mybatis.xml")).openSession();
        try {
            // SqlRunner hands back rows keyed by upper-case column labels, hence DATASOURCE_ID and
            // not datasource_id; a null datasource id or SQL name makes concat throw.
            for (Map<String, Object> row : new SqlRunner(sqlSession.getConnection())
                    .selectAll("SELECT datasource_id, sql_name, sql_text FROM sql_mgmt"))
                sqlRepositories.add(new SqlRepository(((String) row.get("DATASOURCE_ID")).concat("@")
                        .concat((String) row.get("SQL_NAME")), (String) row.get("SQL_TEXT")));
        } finally {
            sqlSession.close();
        }
        return sqlRepositories;
    }
}
