/*
 * Runs as a program: refresh the caches, use a file DAO for DDL, writes and queries, end the unit
 * of work, then store two statements in sql_mgmt and commit and refresh again so a DB DAO can run
 * them by "ds1" and their names. Several queries print both as maps and as User objects.
 */
package com.ai.ipu.sql.mgmt.example;

import com.ai.ipu.database.conn.SqlSessionManager;
import com.ai.ipu.sql.mgmt.ISqlMgmtDao;
import com.ai.ipu.sql.mgmt.SqlManager;
import com.ai.ipu.sql.mgmt.SqlMgmtDaoFactory;

import java.util.HashMap;
import java.util.Map;

import org.apache.ibatis.session.RowBounds;

/**
 * Runs the SQL of src/test/resources/sql/user.xml on the connection "ipu" of database_mybatis.xml,
 * then SQL it puts in the table sql_mgmt.
 */
public class Example {

    public static class User {
        public int id;
        public String name;
        public int age;

        @Override
        public String toString() {
            return "User(" + id + ", " + name + ", " + age + ")";
        }
    }

    /**
     * Pairs up arguments as key then value, so param("id", 2, "age", 41) gives {id=2, age=41};
     * keys must be Strings, and an odd count throws on the last key.
     */
    public static Map<String, Object> param(Object... keyValues) {
        Map<String, Object> param = new HashMap<String, Object>();
        for (int i = 0; i < keyValues.length; i += 2)
            param.put((String) keyValues[i], keyValues[i + 1]);
        return param;
    }

    public static void main(String[] args) throws Exception {
        SqlManager.refreshSqlCache();
        ISqlMgmtDao dao = SqlMgmtDaoFactory.createFileSqlMgmtDao("ipu");
        System.out.println("create: " + dao.executeUpdate("user.xml", "create", null));
        System.out.println("insert: " + dao.executeInsert("user.xml", "insert", param("id", 1, "name", "Ann", "age", 30)));
        System.out.println("insert: " + dao.executeInsert("user.xml", "insert", param("id", 2, "name", "Bob", "age", 40)));
        System.out.println("update: " + dao.executeUpdate("user.xml", "update", param("id", 2, "age", 41)));
        System.out.println("maps: " + dao.executeSelect("user.xml", "list", null));
        System.out.println("users: " + dao.executeSelect("user.xml", "list", null, User.class));
        System.out.println("one: " + dao.executeSelectOne("user.xml", "get", param("id", 1)));
        // RowBounds(1, 1) skips one row and returns the next, the second page of size one.
        System.out.println("page 2: " + dao.executeSelect("user.xml", "list", null, new RowBounds(1, 1)));
        System.out.println("delete: " + dao.executeDelete("user.xml", "delete", param("id", 1)));
        SqlSessionManager.commitAndClose();
        System.out.println("after commit: " + dao.executeSelect("user.xml", "list", null, User.class));
        dao.executeInsert("user.xml", "saveSql", param("datasourceId", "ds1", "sqlName", "olderThan",
                "sqlText", "SELECT id, name, age FROM users WHERE age > #{age} ORDER BY id"));
        dao.executeInsert("user.xml", "saveSql", param("datasourceId", "ds1", "sqlName", "rename",
                "sqlText", "UPDATE users SET name = #{name} WHERE id = #{id}"));
        // Committed and then refreshed, in this order, so the table finder reads both new rows
        // before the DB DAO is made.
        SqlSessionManager.commitAndClose();
        SqlManager.refreshSqlCache();
        ISqlMgmtDao dbDao = SqlMgmtDaoFactory.createDbSqlMgmtDao("ipu");
        System.out.println("db update: " + dbDao.executeUpdate("ds1", "rename", param("id", 2, "name", "Robert")));
        // Ann was deleted above, so only Robert, 41, passes age > 20 and one row prints.
        System.out.println("db maps: " + dbDao.executeSelect("ds1", "olderThan", param("age", 20)));
        System.out.println("db users: " + dbDao.executeSelect("ds1", "olderThan", param("age", 20), User.class));
        // Ends the unit of work begun by the DB DAO's calls.
        SqlSessionManager.commitAndClose();
    }
}
