package com.torvivex.client.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 已点击帖子的记录 (in the database AppConfig opened)
 */
public class ForumDBService {

	/**
	 * @return the url when that thread was marked as clicked, else null
	 */
	public static String queryData(String url) {
		Cursor cursor = ForumDB.db.query(ForumDB.TABLE_CLICK,
				new String[] { "url" }, "url=?", new String[] { url }, null,
				null, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 标记帖子已点击
	 */
	public static void insertData(String url) {
		ContentValues values = new ContentValues();
		values.put("url", url);
		ForumDB.db.insertWithOnConflict(ForumDB.TABLE_CLICK, null, values,
				SQLiteDatabase.CONFLICT_IGNORE);
	}
}
