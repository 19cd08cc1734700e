/*
 * Keeps process-wide caches of SQL definitions keyed by statement id, plus MyBatis mapped
 * statements under the same keys, and rebuilds them on demand. refreshSqlCache loads definitions
 * from files first, then from a database table only when sql_mgmt_mybatis.xml is on the classpath,
 * so a table entry replaces a file entry with the same id. It then swaps in the new map and
 * empties the mapped-statement cache, which drops statements built from the old definitions.
 */
package com.ai.ipu.sql.mgmt;

import com.ai.ipu.sql.mgmt.repo.ISqlRepositoryFinder;
import com.ai.ipu.sql.mgmt.repo.SqlRepository;
import com.ai.ipu.sql.mgmt.repo.SqlRepositoryFinderFactory;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.ibatis.mapping.MappedStatement;

public class SqlManager {
    private static Map<String, MappedStatement> mappedStatementCache = new ConcurrentHashMap<String, MappedStatement>();
    private static Map<String, SqlRepository> sqlRepositoryCache = new ConcurrentHashMap<String, SqlRepository>();
    /**
     * Lets only one refresh run at a time; a call that arrives during a refresh returns at once,
     * without waiting and without reloading.
     */
    private static final AtomicBoolean isRefreshing = new AtomicBoolean(false);

    /**
     * Returns the current map object; because refreshSqlCache replaces the field, a reference
     * taken before a refresh still points at the old map.
     */
    public static Map<String, MappedStatement> getMappedStatementCache() {
        return mappedStatementCache;
    }

    public static Map<String, SqlRepository> getSqlRepositoryCache() {
        return sqlRepositoryCache;
    }
    
    /**
     * Both caches share the key, so one call evicts the definition and any statement built from
     * it.
     */
    public static void removeSqlCache(String key){
    	sqlRepositoryCache.remove(key);
    	mappedStatementCache.remove(key);
    }

    public static void refreshSqlCache() throws Exception {
        if (!isRefreshing.compareAndSet(false, true))
            return;
        try{
            Map<String, SqlRepository> newSqlRepositoryCache = new ConcurrentHashMap<String, SqlRepository>();
            // 第一步，优先从sql文件中加载
            ISqlRepositoryFinder sqlRepositoryFinder = SqlRepositoryFinderFactory.createSqlRepositoryFinder(SqlRepository.ConfigType.File);
            List<SqlRepository> sqlRepositories = sqlRepositoryFinder.loadSqlRepository();
            for (SqlRepository sqlRepository : sqlRepositories)
                newSqlRepositoryCache.put(sqlRepository.getStatementId(), sqlRepository);
            URL config = SqlManager.class.getClassLoader().getResource("sql_mgmt_mybatis.xml");
            if(config!=null){
                // 第二步，再从sql表中加载
                sqlRepositoryFinder = SqlRepositoryFinderFactory.createSqlRepositoryFinder(SqlRepository.ConfigType.Db);
                sqlRepositories = sqlRepositoryFinder.loadSqlRepository();
                for (SqlRepository sqlRepository : sqlRepositories)
                    newSqlRepositoryCache.put(sqlRepository.getStatementId(), sqlRepository);
            }
            // The new map is filled completely before it is assigned, so readers never see a
            // half-loaded cache; if a loader throws, the old caches stay in place.
            sqlRepositoryCache = newSqlRepositoryCache;
            mappedStatementCache = new ConcurrentHashMap<String, MappedStatement>();
        } finally {
            // Cleared in finally so a failed refresh does not block every later refresh.
            isRefreshing.set(false);
        }
    }
}
