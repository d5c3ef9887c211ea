package com.torvivex.client.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 论坛数据库: one table of the thread urls the user has opened.
 */
public class ForumDB extends SQLiteOpenHelper {

	private static final String DB_NAME = "forum.db";
	private static final int DB_VERSION = 1;
	public static final String TABLE_CLICK = "click_thread";

	/**
	 * The database openDB opened last; ForumDBService works on it.
	 */
	static SQLiteDatabase db = null;

	public ForumDB(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_CLICK
				+ " (url TEXT PRIMARY KEY)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 打开数据库
	 */
	public void openDB() {
		db = getWritableDatabase();
	}
}
