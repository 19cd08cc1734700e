/*
 * Implements ISqlMgmtDao by running MyBatis statements on the SqlSession that SqlSessionManager
 * supplies for this DAO's connection name. Each call builds the statement id as datasourceId, "@",
 * sql; for example "main" and "listUsers" give "main@listUsers". Typed calls record the wanted
 * result type through MybatisUtil first. Writes mark the connection as needing a commit, and no
 * method here commits or closes the session itself.
 */
package com.ai.ipu.sql.mgmt.impl;

import com.ai.ipu.database.conn.SqlSessionManager;
import com.ai.ipu.sql.mgmt.ISqlMgmtDao;
import com.ai.ipu.sql.mgmt.util.MybatisUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.RowBounds;
import org.apache.ibatis.session.SqlSession;

public class DbSqlMgmtDao implements ISqlMgmtDao {
	/**
	 * Fixed at construction and passed to SqlSessionManager on every call, so all calls from one
	 * instance share its session lookup.
	 */
	protected final String connName;
    public DbSqlMgmtDao(String connName) throws IOException{
    	this.connName = connName;
    }
    @Override
    public List<Map<String, Object>> executeSelect(String datasourceId, String sql, Map<String, Object> param)
            throws Exception {
    	SqlSession sqlSession =SqlSessionManager.takeSqlSession(connName);
        // String.concat throws NullPointerException when datasourceId or sql is null, before any
        // session work.
        String statement = datasourceId.concat("@").concat(sql);
        return sqlSession.selectList(statement, param);
    }

    @Override
    public <Type> List<Type> executeSelect(String datasourceId, String sql, Map<String, Object> param,
            Class<Type> type) throws Exception {
    	SqlSession sqlSession =SqlSessionManager.takeSqlSession(connName);
        String statement = datasourceId.concat("@").concat(sql);
        // The type is recorded before selectList runs, so it is set ahead of the query rather than
        // after it.
        MybatisUtil.recordResultType(type);
        return sqlSession.selectList(statement, param);
    }
    
    @Override
    public Map<String, Object> executeSelectOne(String datasourceId, String sql, Map<String, Object> param)
            throws Exception {
    	SqlSession sqlSession =SqlSessionManager.takeSqlSession(connName);
        String statement = datasourceId.concat("@").concat(sql);
        // MyBatis selectOne returns null when no row matches and throws TooManyResultsException
        // when more than one row does.
        return sqlSession.selectOne(statement, param);
    }
    
    @Override
    public <Type> Type executeSelectOne(String datasourceId, String sql, Map<String, Object> param, Class<Type> type)
            throws Exception {
    	SqlSession sqlSession =SqlSessionManager.takeSqlSession(connName);
        String statement = datasourceId.concat("@").concat(sql);
        MybatisUtil.recordResultType(type);
        return sqlSession.selectOne(statement, param);
    }

    @Override
    public List<Map<String, Object>> executeSelect(String datasourceId, String sql, Map<String, Object> param,
            RowBounds rowBounds) throws Exception {
    	SqlSession sqlSession =SqlSessionManager.takeSqlSession(connName);
        String statement = datasourceId.concat("@").concat(sql);
        // Offset and limit come from rowBounds; for example new RowBounds(20, 10) yields rows 21
        // to 30 of the result.
        return sqlSession.selectList(statement, param, rowBounds);
    }

    @Override
    public <Type> List<Type> executeSelect(String datasourceId, String sql, Map<String, Object> param,
            RowBounds rowBounds, Class<Type> type) throws Exception {
    	SqlSession sqlSession =SqlSessionManager.takeSqlSession(connName);
        String statement = datasourceId.concat("@").concat(sql);
        MybatisUtil.recordResultType(type);
        return sqlSession.selectList(statement, param, rowBounds);
    }

    @Override
    public int executeInsert(String datasourceId, String sql, Map<String, Object> param) throws Exception {
    	SqlSession sqlSession =SqlSessionManager.takeSqlSession(connName);
        String statement = datasourceId.concat("@").concat(sql);
        // The connection is marked before the write runs, so it stays marked even if the insert
        // then throws.
        SqlSessionManager.saveNeedCommit(connName);
        // Returns the affected-row count that MyBatis reports.
        return sqlSession.insert(statement, param);
    }

    @Override
    public int executeUpdate(String datasourceId, String sql, Map<String, Object> param) throws Exception {
    	SqlSession sqlSession =SqlSessionManager.takeSqlSession(connName);
        String statement = datasourceId.concat("@").concat(sql);
        SqlSessionManager.saveNeedCommit(connName);
        // Same order as insert: mark first, then run the update.
        return sqlSession.update(statement, param);
    }

    @Override
    public int executeDelete(String datasourceId, String sql, Map<String, Object> param) throws Exception {
    	SqlSession sqlSession =SqlSessionManager.takeSqlSession(connName);
        String statement = datasourceId.concat("@").concat(sql);
        SqlSessionManager.saveNeedCommit(connName);
        // Same order again: mark first, then delete, returning the deleted-row count.
        return sqlSession.delete(statement, param);
    }
}
