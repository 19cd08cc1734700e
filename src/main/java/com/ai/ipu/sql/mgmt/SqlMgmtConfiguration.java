package com.ai.ipu.sql.mgmt;

import com.ai.ipu.sql.mgmt.repo.SqlRepository;
import com.ai.ipu.sql.mgmt.util.MybatisUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ResultMap;
import org.apache.ibatis.mapping.ResultMapping;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.mapping.SqlSource;
import org.apache.ibatis.session.Configuration;

/**
 * MyBatis configuration that resolves statement ids through SqlManager's caches: a statement not
 * yet built is built from its SqlRepository entry. Rows map to the type MybatisUtil recorded for
 * the query, else to maps.
 */
public class SqlMgmtConfiguration extends Configuration {

    @Override
    public MappedStatement getMappedStatement(String id, boolean validateIncompleteStatements) {
        // Taken before any lookup so the recorded type is cleared on every path, including the
        // fallback to super, and cannot leak into a later query on this thread.
        Class<?> type = MybatisUtil.takeResultType();
        Map<String, MappedStatement> mappedStatementCache = SqlManager.getMappedStatementCache();
        MappedStatement statement = mappedStatementCache.get(id);
        if (statement == null) {
            SqlRepository sqlRepository = SqlManager.getSqlRepositoryCache().get(id);
            if (sqlRepository == null)
                return super.getMappedStatement(id, validateIncompleteStatements);
            // The cached statement is always built for Map. The cache never holds a typed
            // statement, so one caller's type is never served to another.
            statement = buildStatement(id, getDefaultScriptingLanguageInstance().createSqlSource(this,
                    sqlRepository.getSql(), Map.class), Map.class);
            mappedStatementCache.put(id, statement);
        }
        // A recorded type gets a fresh statement on each call, built on the cached SqlSource, so
        // the SQL is parsed only once.
        return type == null ? statement : buildStatement(id, statement.getSqlSource(), type);
    }

    /**
     * The session's local cache is flushed before each run, as it keys on the id and not on the
     * result type.
     */
    private MappedStatement buildStatement(String id, SqlSource sqlSource, Class<?> type) {
        // With no explicit mappings, columns reach the result type only through MyBatis
        // auto-mapping.
        ResultMap resultMap = new ResultMap.Builder(this, id, type, new ArrayList<ResultMapping>()).build();
        return new MappedStatement.Builder(this, id, sqlSource, SqlCommandType.UNKNOWN)
                .resultMaps(Collections.singletonList(resultMap)).flushCacheRequired(true).build();
    }
}
