/*
 * Local store for push messages, kept behind one shared manager that opens a writable database on
 * creation and runs queries, inserts, updates and deletes on the push table. Most operations first
 * check that the manager and database are still open, then poll until the database is not locked,
 * before touching it. Errors are caught and swallowed, so callers get -1, null or no change
 * instead of an exception. Fields left empty on insert are stored as NULL, and updating by message
 * content matches them with IS NULL.
 */
package com.melnovel.kuaigo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import com.melnovel.kuaigo.pojo.PushMessage;
import com.melnovel.kuaigo.util.CommonUtils;

public class DatabaseManager {

	Context mContext;

	/**
	 * Created lazily by getInstance and cleared by release, so the next getInstance after a
	 * release builds and opens a fresh manager.
	 */
	private static DatabaseManager mDatabaseManager = null;
	private SQLiteDatabase mSQLiteDatabase;
	private DataHelper mDatabaseHelper;

	/**
	 * Synchronized so two threads cannot each build a manager; only the context passed on the
	 * first call is kept.
	 */
	public synchronized static DatabaseManager getInstance(Context context) {
		if (mDatabaseManager == null) {
			mDatabaseManager = new DatabaseManager(context);
		}
		return mDatabaseManager;
	}

	/**
	 * Opening here means a manager is ready to use as soon as getInstance returns it.
	 */
	private DatabaseManager(Context context) {
		mContext = context;
		open();
	}

	/**
	 * Counts unread rows of one type from the row count of a select cursor, which is closed in
	 * every case. It returns -1 when the database is not usable or the query throws. For example,
	 * three rows of type 2 with is_read 0 give 3.
	 */
	public int getUnReadPushMessageCountsByType(int type) {
		if (isCanExecute()) {
			Cursor c = null;
			waitToOperate();
			try {
				String querySql = "select * from " + PushInfo.TABLE_NAME + " where " + PushInfo.IS_READ
						+ "= 0 and " + PushInfo.TYPE + "=" +type;
				c = mSQLiteDatabase.rawQuery(querySql, null);
				if (c != null) {
					return c.getCount();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		return -1;
	}

	/**
	 * On success the cursor is returned open and the caller must close it; null comes back when
	 * the database is unusable or the query fails.
	 */
	public Cursor selectPushById(int id) {
		if (isCanExecute()) {
			Cursor c = null;
			waitToOperate();
			try {
				String[] selectArgs = { String.valueOf(id) };
				c = mSQLiteDatabase.query(PushInfo.TABLE_NAME, null, PushInfo._ID 
						+ " =? ", selectArgs, null, null, null, null);
				return c;
			} catch (Exception e) {

			}
		}
		return null;
	}
	
	/**
	 * Deletes the row with this _id; if no row matches, nothing changes.
	 */
	public void deletePush(int id) {
		if (isCanExecute()) {
			waitToOperate();
			try {
				String[] queryArgs = {String.valueOf(id)};
				mSQLiteDatabase.delete(PushInfo.TABLE_NAME,
						PushInfo._ID + "=?", queryArgs);
			} catch (Exception e) {
			}
		}
	}

	public void deleteAllPush() {
		if (isCanExecute()) {
			waitToOperate();
			try {
				mSQLiteDatabase.delete(PushInfo.TABLE_NAME, null, null);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Rows come newest first by the date column; because date is a TEXT column, the order is by
	 * string. The caller owns and closes the cursor.
	 */
	public Cursor selectPush() {
		String orderBy = PushInfo.DATE + " DESC";
		return mSQLiteDatabase.query(PushInfo.TABLE_NAME, null, null, null, null,
				null, orderBy);
	}

	/**
	 * Only non-empty text fields are written, so empty ones stay NULL in the row; is_read is
	 * always written, and type is written only when it is non-null.
	 */
	public synchronized void insertPushInfo(PushMessage info) {
		if (isCanExecute() && (info != null)) {
			waitToOperate();
			try {
				ContentValues val = new ContentValues();
				if (info.getType() !=null) {
					val.put(PushInfo.TYPE, info.getType());
				}
				if (!TextUtils.isEmpty(info.getTitle())) {
					val.put(PushInfo.TITLE, info.getTitle());
				}
				if (!TextUtils.isEmpty(info.getMessage())) {
					val.put(PushInfo.MESSAGE, info.getMessage());
				}
				if (!TextUtils.isEmpty(info.getPushTime())) {
					val.put(PushInfo.DATE, info.getPushTime());
					
				}
				if (!TextUtils.isEmpty(info.getUri())) {
					val.put(PushInfo.URI, info.getUri());
				}
				val.put(PushInfo.IS_READ, info.getIsRead());
				mSQLiteDatabase.insert(PushInfo.TABLE_NAME, null, val);
			} catch (Exception e) {

			}

		}
	}

	/**
	 * Sets is_read on the single row with this _id.
	 */
	public synchronized void updatePushInfoById(int isRead,int _id) {
		if (isCanExecute()) {
			waitToOperate();
			try {
				ContentValues val = new ContentValues();
				val.put(PushInfo.IS_READ, isRead);
				String[] whereArgs = { String.valueOf(_id) };
				mSQLiteDatabase.update(PushInfo.TABLE_NAME, val,
						PushInfo._ID + "=?", whereArgs);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Updates is_read on every row whose type, title, message and date match the given message;
	 * the uri is not compared. A null message throws inside the try and is swallowed, leaving the
	 * table unchanged.
	 */
	public synchronized void updatePushInfoByPushInfo(int isRead,
			PushMessage deleteInfo) {
		if (isCanExecute()) {
			waitToOperate();
			try {
				ContentValues val = new ContentValues();
				val.put(PushInfo.IS_READ, isRead);
				// Empty title, message or time fields were saved as NULL columns, so they are
				// matched with IS NULL.
				List<String> args = new ArrayList<String>();
				args.add(String.valueOf(deleteInfo.getType()));
				String where =  PushInfo.TYPE + "=? AND "
						+ nullableClause(PushInfo.TITLE, deleteInfo.getTitle(), args) + " AND "
						+ nullableClause(PushInfo.MESSAGE, deleteInfo.getMessage(), args) + " AND "
						+ nullableClause(PushInfo.DATE, deleteInfo.getPushTime(), args);
				// Argument order matches placeholder order, because nullableClause adds a value
				// only when it emits "=?".
				String[] whereArgs = args.toArray(new String[args.size()]);

				
				mSQLiteDatabase.update(PushInfo.TABLE_NAME, val,where, whereArgs);
			} catch (Exception e) {
			}
		}
	}

	

	/**
	 * For example, title "A" gives "title=?" and appends "A", while an empty message gives
	 * "message IS NULL" and appends nothing.
	 */
	private static String nullableClause(String column, String value, List<String> args) {
		if (TextUtils.isEmpty(value)) {
			return column + " IS NULL";
		}
		args.add(value);
		return column + "=?";
	}

	/**
	 * After this, isCanExecute is false on this instance, so its guarded methods do nothing.
	 */
	public void release() {
		close();
		mDatabaseManager = null;
	}

	/**
	 * All four must hold: the shared instance is set, and a helper and an open database exist.
	 */
	private boolean isCanExecute() {
		return (mDatabaseManager != null) && (mDatabaseHelper != null)
				&& (mSQLiteDatabase != null) && (mSQLiteDatabase.isOpen());
	}

	/**
	 * Polls every 50 ms for as long as either lock check reports the database as locked.
	 */
	private void waitToOperate() {
		while (mSQLiteDatabase != null
				&& (mSQLiteDatabase.isDbLockedByOtherThreads() || mSQLiteDatabase
						.isDbLockedByCurrentThread())) {
			CommonUtils.log("insert === db is locked by other or current threads!");
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The helper is built only when no database is held yet; getWritableDatabase runs
	 * DataHelper.onCreate when the file is first created.
	 */
	private synchronized void open() {
		if (mSQLiteDatabase == null) {
			mDatabaseHelper = new DataHelper(mContext);
			mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
		}
	}

	private synchronized void close() {
		// Both references are cleared so a later open can rebuild them.
		if ((mDatabaseHelper != null) && mSQLiteDatabase.isOpen()) {
			mSQLiteDatabase.close();
			mDatabaseHelper = null;
			mSQLiteDatabase = null;
		}
	}

}
