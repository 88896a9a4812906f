/*
 * Opens the app's cx_platform.db SQLite database at schema version 1 and creates two tables on its
 * first open. The dcbean table holds queued records as a timestamp and an info string. The account
 * table holds product_id, user_name, user_pass and update_time text, plus two integer flags.
 * SGDBDataCenter reads and writes dcbean through TABLE_DC_NAME.
 */
package com.cx.sdk.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SGDBHelper extends SQLiteOpenHelper {
	private final static int DATABASE_VERSION = 1;
	private final static String DATABASE_NAME = "cx_platform.db";
	/**
	 * Holds the application context, not the one passed in, so this static field does not keep an
	 * Activity alive.
	 */
	static Context mContext = null;

	public SGDBHelper(Context context) {
		super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context.getApplicationContext();
	}

	/* json 行为数据库 start */
	static final String TABLE_DC_NAME = "dcbean";
	// 行为数据建表语句
	private static final String TABLE_DC_CREATE = "CREATE TABLE IF NOT EXISTS " 
				+ TABLE_DC_NAME
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "timestamp LONG," 
				+ "info TEXT)";
	/* json 数据库 end */

	/* 账户数据库 start */
	// 账号表名
	static final String TABLE_ACCOUNT_NAME = "account";
	private static final String TABLE_ACCOUNT_CREATE = "CREATE TABLE IF NOT EXISTS " 
				+ TABLE_ACCOUNT_NAME
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "product_id TEXT NOT NULL,"
				+ "user_name TEXT NOT NULL,"
				+ "user_pass TEXT NOT NULL,"
				+ "update_time TEXT NOT NULL,"
				+ "third_party INTEGER," 
				+ "is_trial  INTEGER)";
	/* 账户数据库 end */

	// 创建表
	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS means these statements do not fail when a table is already present.
		db.execSQL(TABLE_DC_CREATE);
		db.execSQL(TABLE_ACCOUNT_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
