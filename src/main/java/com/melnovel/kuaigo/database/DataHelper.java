/*
 * Supplies the SQLite database behind the push-message store and builds its single table the first
 * time the database file is created.
 */
package com.melnovel.kuaigo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melnovel.kuaigo.common.Constant;

public class DataHelper extends SQLiteOpenHelper {
	public DataHelper(Context context) {
		super(context, "kuaigo.db", null,
				Constant.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A failure to create the table is printed and not rethrown, so onCreate still returns
		// normally.
		try {
			db.execSQL(PushInfo.CREATE_TABLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
