/*
 * Lazily created singleton SQLiteOpenHelper for quavolia.db at schema version 2, holding a
 * URL-keyed response cache table and a typed event table used by DataBaseManager.
 * createDataBaseHelper must run before getInstance returns anything but null.
 */
package com.drabevik.quavolia.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * <p>
 * 数据库管理类
 * </p>
 * 
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	public static DBOpenHelper helper = null;
	/*** 版本号 **/
	private final static int VERSION = 2;

	private DBOpenHelper(Context c) {
		
		super(c, "quavolia.db", null, VERSION);
	}

	/**
	 * Synchronized so that two first calls cannot build two helpers; once the helper is set, later
	 * contexts are ignored.
	 */
	public synchronized static void createDataBaseHelper(Context c) {
		
		if (helper == null) {
			helper = new DBOpenHelper(c);
		}
	}

	public static DBOpenHelper getInstance() {
		
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// last_time stores epoch milliseconds as text, which DataBaseManager parses back with
		// Long.valueOf.
		String sql = "create table t_cache_data(id Integer primary key autoincrement,"
				+ "url varchar(160)," + "data TEXT," + "last_time varchar(20))";
		db.execSQL(sql);
		
		String t_collection_data_sql = "create table t_collection_data(id Integer primary key autoincrement,"
				+ "type varchar(20)," + "data TEXT)";
		db.execSQL(t_collection_data_sql);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		switch (oldVersion){
			// A version 1 database only gains t_collection_data; t_cache_data is left untouched.
			case 1:
				String t_collection_data_sql = "create table t_collection_data(id Integer primary key autoincrement,"
						+ "type varchar(20)," + "data TEXT)";
				db.execSQL(t_collection_data_sql);
				break;
	        default:
	            break;
		}
	}

	@Override
	public void close() {
		
		if (helper != null) {
			try {
				super.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
