/*
 * Stand-in for the host framework's database layer, which can't be had here: only what this
 * library calls, and the call that ends a unit of work.
 */
package com.ai.ipu.database.conn;

import com.ai.ipu.sql.mgmt.SqlMgmtConfiguration;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.ibatis.builder.xml.XMLConfigBuilder;
import org.apache.ibatis.io.Resources;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;

/**
 * One session per connection name per thread, from the classpath file database_mybatis.xml whose
 * environment ids are the connection names.
 */
public class SqlSessionManager {
    private static final Map<String, SqlSessionFactory> factories = new ConcurrentHashMap<String, SqlSessionFactory>();
    private static final ThreadLocal<Map<String, SqlSession>> sessions = new ThreadLocal<Map<String, SqlSession>>() {
        @Override
        protected Map<String, SqlSession> initialValue() {
            return new HashMap<String, SqlSession>();
        }
    };
    private static final ThreadLocal<Set<String>> needCommits = new ThreadLocal<Set<String>>() {
        @Override
        protected Set<String> initialValue() {
            return new HashSet<String>();
        }
    };

    public static SqlSession takeSqlSession(String connName) throws IOException {
        SqlSession sqlSession = sessions.get().get(connName);
        if (sqlSession == null) {
            SqlSessionFactory factory = factories.get(connName);
            if (factory == null) {
                Reader reader = Resources.getResourceAsReader("database_mybatis.xml");
                factory = new SqlSessionFactoryBuilder().build(
                        new XMLConfigBuilder(SqlMgmtConfiguration.class, reader, connName, null).parse());
                factories.put(connName, factory);
            }
            sqlSession = factory.openSession();
            sessions.get().put(connName, sqlSession);
        }
        return sqlSession;
    }

    public static void saveNeedCommit(String connName) {
        needCommits.get().add(connName);
    }

    /**
     * Ends the thread's unit of work: commits the sessions marked by saveNeedCommit, rolls back
     * the others, and closes them all.
     */
    public static void commitAndClose() {
        for (Map.Entry<String, SqlSession> entry : sessions.get().entrySet()) {
            if (needCommits.get().contains(entry.getKey()))
                entry.getValue().commit(true);
            else
                entry.getValue().rollback(true);
            entry.getValue().close();
        }
        sessions.remove();
        needCommits.remove();
    }
}
