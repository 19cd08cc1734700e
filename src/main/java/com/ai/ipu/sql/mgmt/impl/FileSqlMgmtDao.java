/*
 * Implements ISqlMgmtDao the same way as DbSqlMgmtDao, but joins the two keys with "#" instead of
 * "@", so statements from the two sources never share an id. Each call takes the SqlSession for
 * this DAO's connection name from SqlSessionManager. Typed calls record the result type through
 * MybatisUtil first, and insert, update and delete mark the connection as needing a commit. No
 * method here commits or closes the session.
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

/**
 * Runs SQL defined in config files. Every call builds the key "configFile#id", e.g.
 * "user.xml#list".
 */
public class FileSqlMgmtDao implements ISqlMgmtDao {
	/**
	 * Connection name fixed at construction; every call passes it to SqlSessionManager to get the
	 * session and to mark writes.
	 */
	protected final String connName;
    public FileSqlMgmtDao(String connName) throws IOException{
    	this.connName = connName;
    }
    @Override
    public List<Map<String, Object>> executeSelect(String configFile, String id, Map<String, Object> param)
            throws Exception {
    	SqlSession sqlSession =SqlSessionManager.takeSqlSession(connName);
        // concat throws NullPointerException if configFile or id is null.
        String statement = configFile.concat("#").concat(id);
        return sqlSession.selectList(statement, param);
    }

    @Override
    public <Type> List<Type> executeSelect(String configFile, String id, Map<String, Object> param,
            Class<Type> type) throws Exception {
    	SqlSession sqlSession =SqlSessionManager.takeSqlSession(connName);
        String statement = configFile.concat("#").concat(id);
        // The result type is recorded before the query runs, so it is set ahead of selectList.
        MybatisUtil.recordResultType(type);
        return sqlSession.selectList(statement, param);
    }

    @Override
    public List<Map<String, Object>> executeSelect(String configFile, String id, Map<String, Object> param,
            RowBounds rowBounds) throws Exception {
    	SqlSession sqlSession =SqlSessionManager.takeSqlSession(connName);
        String statement = configFile.concat("#").concat(id);
        // For example, new RowBounds(0, 50) returns at most the first 50 rows.
        return sqlSession.selectList(statement, param, rowBounds);
    }

    @Override
    public <Type> List<Type> executeSelect(String configFile, String id, Map<String, Object> param,
            RowBounds rowBounds, Class<Type> type) throws Exception {
    	SqlSession sqlSession =SqlSessionManager.takeSqlSession(connName);
        String statement = configFile.concat("#").concat(id);
        MybatisUtil.recordResultType(type);
        return sqlSession.selectList(statement, param, rowBounds);
    }

    @Override
    public Map<String, Object> executeSelectOne(String configFile, String id, Map<String, Object> param)
            throws Exception {
    	SqlSession sqlSession =SqlSessionManager.takeSqlSession(connName);
        String statement = configFile.concat("#").concat(id);
        // Returns null when no row matches; MyBatis throws TooManyResultsException when more than
        // one row does.
        return sqlSession.selectOne(statement, param);
    }
    @Override
    public <Type> Type executeSelectOne(String configFile, String id, Map<String, Object> param, Class<Type> type)
            throws Exception {
    	SqlSession sqlSession =SqlSessionManager.takeSqlSession(connName);
        String statement = configFile.concat("#").concat(id);
        // The type is recorded before selectOne, as in the list variant.
        MybatisUtil.recordResultType(type);
        return sqlSession.selectOne(statement, param);
    }

    @Override
    public int executeInsert(String configFile, String id, Map<String, Object> param) throws Exception {
    	SqlSession sqlSession =SqlSessionManager.takeSqlSession(connName);
        String statement = configFile.concat("#").concat(id);
        // The connection is marked for commit before the insert, so the mark stays even if the
        // insert fails.
        SqlSessionManager.saveNeedCommit(connName);
        return sqlSession.insert(statement, param);
    }

    @Override
    public int executeUpdate(String configFile, String id, Map<String, Object> param) throws Exception {
    	SqlSession sqlSession =SqlSessionManager.takeSqlSession(connName);
        String statement = configFile.concat("#").concat(id);
        SqlSessionManager.saveNeedCommit(connName);
        // Mark first, then update; the return value is the affected-row count.
        return sqlSession.update(statement, param);
    }

    @Override
    public int executeDelete(String configFile, String id, Map<String, Object> param) throws Exception {
    	SqlSession sqlSession =SqlSessionManager.takeSqlSession(connName);
        String statement = configFile.concat("#").concat(id);
        SqlSessionManager.saveNeedCommit(connName);
        // Same order for delete, returning the deleted-row count.
        return sqlSession.delete(statement, param);
    }
}
