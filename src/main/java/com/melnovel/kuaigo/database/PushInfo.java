/*
 * Names the push-message table and its columns and holds the statement that creates it; _id comes
 * from BaseColumns.
 */
package com.melnovel.kuaigo.database;

import android.provider.BaseColumns;

/**
 * 本机推送消息信息字段
 *
 */
public class PushInfo implements BaseColumns {
	public static final String TABLE_NAME = "push_info_table";

	public static final String MESSAGE = "message";
	public static final String TITLE = "title";
	public static final String DATE = "date";
	public static final String TYPE = "type";
	public static final String IS_READ = "is_read";
	public static final String URI = "uri";

	
	/**
	 * IF NOT EXISTS makes rerunning this harmless. _id auto-increments, and is_read is declared
	 * TEXT even though the manager writes integers to it.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ TYPE + " INTEGER, "
			+ TITLE + " TEXT, "
			+ MESSAGE + " TEXT, "
			+ DATE + " TEXT, "
			+ URI + " TEXT, "
			+ IS_READ + " TEXT" + ")";

}
