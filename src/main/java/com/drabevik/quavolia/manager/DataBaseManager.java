/*
 * Static read and write helpers over the DBOpenHelper singleton, which must already be created or
 * every call fails with a NullPointerException. t_cache_data keeps one response per URL with a
 * save time in milliseconds, checked against an age limit on read. t_collection_data gathers event
 * records by type until cleared. Each write runs in its own transaction, and each read closes its
 * cursor in finally.
 */
package com.drabevik.quavolia.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * 数据库管理类
 * </p>
 * 
 */
public final class DataBaseManager {
	private DataBaseManager() {

	}

	/***清理缓存时间----1小时***/
	public static final long CLEAR_CACHE_DATA_DATE_1 = 60 * 60 * 1000;
	
	/***清理缓存时间----12小时***/
	public static final long CLEAR_CACHE_DATA_DATE_12 = 24 * 60 * 60 * 1000 / 2;

	
	/***清理缓存时间----24小时***/
	public static final long CLEAR_CACHE_DATA_DATE_24 = 24 * 60 * 60 * 1000;
        
        /***清理缓存时间----48小时***/
	public static final long CLEAR_CACHE_DATA_DATE_48 = 48 * 60 * 60 * 1000;
	
	/***清理主页缓存时间----2小时***/
	public static final long CLEAR_HOME_CACHE_DATA_DATE = 2 * 60 * 60 * 1000;

	/**
	 * 清理缓存
	 */
	public static void deleteCacheData(String url) {

		// LIKE with url + "%" deletes every row whose url starts with the given prefix, so
		// "api/list" also removes "api/list?page=2"; any % or _ inside url also acts as a
		// wildcard.
		SQLiteDatabase sd = DBOpenHelper.getInstance().getWritableDatabase();
		try {
			sd.beginTransaction();
			String sql = "delete from t_cache_data where url like ?";
			sd.execSQL(sql, new Object[] { url + "%" });
			sd.setTransactionSuccessful();
		} finally {
			sd.endTransaction();
		}
	}

	/**
	 * 获取cache数据，超过clearDate(单位ms)则返回null
	 **/
	public static String getCacheData(String url, long clearDate) {

		SQLiteDatabase sd = DBOpenHelper.getInstance().getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = sd.rawQuery("select * from t_cache_data where url = ?",
					new String[] { url });
			// Only the first matching row is read; addCacheData keeps at most one row per url.
			if (cursor.moveToNext()) {
				String last_time = cursor.getString(cursor
						.getColumnIndex("last_time"));
				// Long.valueOf throws NumberFormatException if last_time is not a number;
				// addCacheData always writes one.
				long lastTime = Long.valueOf(last_time);
				long nowTime = new Date().getTime();
				// 如果超过设定时长，返回null
				if ((nowTime - lastTime) > clearDate) {
					return null;
				} else {
					return cursor.getString(cursor.getColumnIndex("data"));
				}
			} else {
				return null;
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * 获取cache数据更新日期
	 * @param url
	 * @return
	 */
	public static String getCacheDate(String url) {

		SQLiteDatabase sd = DBOpenHelper.getInstance().getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = sd.rawQuery("select * from t_cache_data where url = ?",
					new String[] { url });
			if (cursor.moveToNext()) {
				// Returns the raw millisecond string, not a formatted date.
				return cursor.getString(cursor.getColumnIndex("last_time"));
			} else {
				return null;
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public static void addCacheData(String url, String data) {

		SQLiteDatabase sd = DBOpenHelper.getInstance().getWritableDatabase();
		try {
			sd.beginTransaction();
			// Deleting first keeps one row per url; both steps share the transaction, so a failed
			// insert leaves the old row in place.
			String sql = "delete from t_cache_data where url = ?";
			sd.execSQL(sql, new Object[] { url });

			sql = "insert into t_cache_data(url,data,last_time) values (?,?,?)";
			// 获取当前时间
			long nowTime = new Date().getTime();
			sd.execSQL(sql, new Object[] { url, data, String.valueOf(nowTime) });

			sd.setTransactionSuccessful();
		} finally {
			sd.endTransaction();
		}
	}

	/**
	 * 清理缓存
	 */
	public static void clearCacheData() {

		SQLiteDatabase sd = DBOpenHelper.getInstance().getWritableDatabase();
		try {
			sd.beginTransaction();
			String sql = "delete from t_cache_data";
			sd.execSQL(sql);
			sd.setTransactionSuccessful();
		} finally {
			sd.endTransaction();
		}
	}
	
	/**
	 * 获取统计数据
	 */
	public static List<String> getCollectionData(String type) {

		// Returns an empty list, never null, when no row has this type.
		List<String> collections = new ArrayList<String>();
		SQLiteDatabase sd = DBOpenHelper.getInstance().getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = sd.rawQuery(
					"select * from t_collection_data where type = ?",
					new String[]{ type });
			while(cursor.moveToNext()){
				String data = cursor.getString(cursor.getColumnIndex("data"));
				collections.add(data);
			}
			
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return collections;
	}

	/**
	 * 添加统计数据
	 */
	public static void addCollectionData(String type, String data) {

		SQLiteDatabase sd = DBOpenHelper.getInstance().getWritableDatabase();
		try {
			sd.beginTransaction();
			String sql = "insert into t_collection_data(type,data) values (?,?)";
			// Rows accumulate until clearCollectionData; nothing here removes duplicates.
			sd.execSQL(sql, new Object[] { type, data });
			sd.setTransactionSuccessful();
		} finally {
			sd.endTransaction();
		}
	}
	
	/**
	 * 清理统计数据
	 */
	public static void clearCollectionData() {

		SQLiteDatabase sd = DBOpenHelper.getInstance().getWritableDatabase();
		try {
			sd.beginTransaction();
			String sql = "delete from t_collection_data";
			sd.execSQL(sql);
			sd.setTransactionSuccessful();
		} finally {
			sd.endTransaction();
		}
	}
}
