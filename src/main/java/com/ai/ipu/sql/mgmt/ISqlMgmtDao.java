/*
 * Declares a data-access contract that runs a stored SQL statement, chosen by a group key and a
 * statement key, with a parameter map as input. Results come back as row maps or a caller-given
 * type, as one row, as a paged list, or as an affected-row count for insert, update and delete.
 */
package com.ai.ipu.sql.mgmt;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.RowBounds;

public interface ISqlMgmtDao {
    //无记录类型
	public List<Map<String,Object>> executeSelect(String group,String sql, Map<String, Object> param)
			throws Exception;
	/**
	 * Typed overloads take a Class so an implementation can shape each row as that type instead of
	 * a map.
	 */
	public <Type> List<Type> executeSelect(String group,String sql, Map<String, Object> param,Class<Type>  type)
            throws Exception;
	public Map<String, Object> executeSelectOne(String group,String sql, Map<String, Object> param)
                    throws Exception;
	public <Type> Type executeSelectOne(String group,String sql, Map<String, Object> param,Class<Type>  type)
        throws Exception;
	public int executeInsert(String group,String sql, Map<String, Object> param)
			throws Exception;
	public int executeUpdate(String group,String sql, Map<String, Object> param)
			throws Exception;
	public int executeDelete(String group,String sql, Map<String, Object> param)
			throws Exception;
	/**
	 * RowBounds overloads let MyBatis skip and cap rows, so callers can page through results.
	 */
	public List<Map<String,Object>> executeSelect(String group,String sql, Map<String, Object> param,RowBounds rowBounds)
	        throws Exception;
    public <Type> List<Type> executeSelect(String group,String sql, Map<String, Object> param,RowBounds rowBounds, Class<Type>  type)
            throws Exception;
}
