/*
 * Drives file-keyed and table-keyed SQL through the DAOs and checks the ordering rules callers
 * depend on: writes show in a new session only after commitAndClose, a removed cache key fails
 * until the next refresh, a recorded result type covers one query, and edited table SQL runs only
 * after a refresh. Table statements are stored under datasource "ds1" and reached by that id plus
 * the SQL name.
 */
package com.ai.ipu.sql.mgmt;

import static com.ai.ipu.sql.mgmt.example.Example.param;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ai.ipu.database.conn.SqlSessionManager;
import com.ai.ipu.sql.mgmt.example.Example.User;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.RowBounds;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs the DAOs as a caller does: refresh, SqlMgmtDaoFactory, then the stand-in's end of the unit
 * of work. Each test starts from the committed rows Ann (1, 30) and Bob (2, 40).
 */
public class SqlMgmtDaoTest {
    private ISqlMgmtDao dao;

    @Before
    public void setUp() throws Exception {
        // Refreshing first undoes what an earlier test did to the caches, such as a removed key.
        SqlManager.refreshSqlCache();
        dao = SqlMgmtDaoFactory.createFileSqlMgmtDao("ipu");
        dao.executeUpdate("user.xml", "create", null);
        dao.executeDelete("user.xml", "clear", null);
        dao.executeInsert("user.xml", "insert", param("id", 1, "name", "Ann", "age", 30));
        dao.executeInsert("user.xml", "insert", param("id", 2, "name", "Bob", "age", 40));
        // Committing here ends setUp's unit of work, so each test opens a fresh session that sees
        // exactly the two committed rows.
        SqlSessionManager.commitAndClose();
    }

    @After
    public void tearDown() {
        SqlSessionManager.commitAndClose();
    }

    @Test
    public void runsFileSql() throws Exception {
        // Worked run: Bob's age goes from 40 to 41 and Ann is deleted, leaving one listed row,
        // whose age is read back under the upper-case key AGE.
        assertEquals(1, dao.executeUpdate("user.xml", "update", param("id", 2, "age", 41)));
        assertEquals(1, dao.executeDelete("user.xml", "delete", param("id", 1)));
        assertEquals(1, dao.executeSelect("user.xml", "list", null).size());
        assertEquals(41, dao.executeSelectOne("user.xml", "get", param("id", 2)).get("AGE"));
    }

    @Test
    public void mapsRowsToTheCallersClass() throws Exception {
        assertEquals("Bob", dao.executeSelectOne("user.xml", "get", param("id", 2), User.class).name);
    }

    @Test
    public void pagesWithRowBounds() throws Exception {
        // Offset 1, limit 1 skips the first listed row and keeps one, so with Ann then Bob the
        // page holds Bob, id 2.
        List<User> page = dao.executeSelect("user.xml", "list", null, new RowBounds(1, 1), User.class);
        assertEquals(1, page.size());
        assertEquals(2, page.get(0).id);
    }

    @Test
    public void writesAreSeenFromANewSessionAfterTheUnitOfWork() throws Exception {
        dao.executeInsert("user.xml", "insert", param("id", 3, "name", "Cy", "age", 50));
        SqlSessionManager.commitAndClose();
        assertEquals(3, dao.executeSelect("user.xml", "list", null).size());
    }

    @Test
    public void removedKeyFailsNamingItUntilRefresh() throws Exception {
        // Once the key is dropped the lookup must fail with the id in its message; refreshSqlCache
        // then reloads it from user.xml.
        SqlManager.removeSqlCache("user.xml#list");
        try {
            dao.executeSelect("user.xml", "list", null);
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage().contains("user.xml#list"));
        }
        SqlManager.refreshSqlCache();
        assertEquals(2, dao.executeSelect("user.xml", "list", null).size());
    }

    @Test
    public void recordedTypeAppliesToItsOwnQueryOnly() throws Exception {
        // The middle call records User; the calls around it must still yield maps, proving the
        // type is cleared after one query.
        assertTrue(dao.executeSelect("user.xml", "list", null).get(0) instanceof Map);
        assertEquals("Ann", dao.executeSelect("user.xml", "list", null, User.class).get(0).name);
        assertTrue(dao.executeSelect("user.xml", "list", null).get(0) instanceof Map);
    }

    /**
     * Commits at once, as the table finder reads sql_mgmt through a session of its own and the
     * refresh must see the row.
     */
    private void saveSql(String sqlName, String sqlText) throws Exception {
        dao.executeInsert("user.xml", "saveSql", param("datasourceId", "ds1", "sqlName", sqlName, "sqlText", sqlText));
        SqlSessionManager.commitAndClose();
    }

    @Test
    public void runsSqlKeptInTheTable() throws Exception {
        saveSql("rename", "UPDATE users SET name = #{name} WHERE id = #{id}");
        saveSql("byId", "SELECT id, name, age FROM users WHERE id = #{id}");
        SqlManager.refreshSqlCache();
        ISqlMgmtDao dbDao = SqlMgmtDaoFactory.createDbSqlMgmtDao("ipu");
        assertEquals(1, dbDao.executeUpdate("ds1", "rename", param("id", 2, "name", "Rob")));
        SqlSessionManager.commitAndClose();
        assertEquals("Rob", dbDao.executeSelectOne("ds1", "byId", param("id", 2)).get("NAME"));
    }

    @Test
    public void changedTableSqlRunsAfterRefresh() throws Exception {
        saveSql("count", "SELECT COUNT(*) AS n FROM users");
        SqlManager.refreshSqlCache();
        ISqlMgmtDao dbDao = SqlMgmtDaoFactory.createDbSqlMgmtDao("ipu");
        assertEquals(2L, dbDao.executeSelectOne("ds1", "count", null).get("N"));
        saveSql("count", "SELECT COUNT(*) AS n FROM users WHERE age > 35");
        // The new text is stored, but the cached statement still counts both rows; after the
        // refresh only Bob, 40, passes age > 35, giving 1.
        assertEquals(2L, dbDao.executeSelectOne("ds1", "count", null).get("N"));
        SqlManager.refreshSqlCache();
        assertEquals(1L, dbDao.executeSelectOne("ds1", "count", null).get("N"));
    }
}
