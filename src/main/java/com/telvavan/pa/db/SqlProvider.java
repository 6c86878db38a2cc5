/*
 * Keeps one JDBC connection per MySQL schema name in a map, opening it on first request and
 * reopening it once closed; three public accessors map to fixed schema names.
 */
package com.telvavan.pa.db;

import com.telvavan.pa.common.Const;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;

public class SqlProvider {
	private SqlProvider() {
		connectionMap = new HashMap<String, Connection>();
		// MySQL driver
		String myDriver = "org.gjt.mm.mysql.Driver";
		
		try {
			// Registers the driver with DriverManager; a missing class is only printed, and later
			// connects then fail.
			Class.forName(myDriver);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	private static SqlProvider sInstance = null;
	public static SqlProvider getInstance()
	{
		if( sInstance == null)
			sInstance = new SqlProvider();
		
		return sInstance;
	}
	
	private final String ID = "db_user";
	private final String PASSWD = "PASSWORD_PLACEHOLDER";
	
	private HashMap<String, Connection> connectionMap = null;
	private synchronized Connection getConnection(String scheme)
	{
		try {
			// A closed cached connection is replaced, so callers can keep asking after one drops.
			if (!connectionMap.containsKey(scheme) || connectionMap.get(scheme).isClosed()) {
				String myUrl = String.format("jdbc:mysql://%s:3306/%s?autoReconnect=true&useSSL=false", Const.SERVER, scheme);
				
				Connection connection;
				try {
					connection = DriverManager.getConnection(myUrl, ID, PASSWD);
					connectionMap.put(scheme, connection);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		// If opening failed, this is the earlier cached connection, or null when there was none.
		return connectionMap.get(scheme);
	}
	public synchronized Connection getConnection()
	{
		return getConnection("gnoexp");
	}
	public synchronized Connection getSubConnection()
	{
		return getConnection("ghtorrent_sub");
	}
	public synchronized Connection getGhConnection()
	{
		return getConnection("ghtorrent");
	}
}
