/*
 * Stores, reads and removes DCBean rows in the dcbean table of the database that SGDBHelper opens.
 * All three methods lock on the SGDataCenter class, so an insert, a batch read and a delete never
 * overlap. Each one opens the database, works inside a transaction when it writes, and closes the
 * database before it releases the lock. SGDataCenter uses add to queue records, queryRecent to
 * take the oldest batch for upload, and delete to drop that batch once the server accepts it.
 */
package com.cx.sdk.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cx.game.utils.SGLog;
import com.cx.sdk.model.DCBean;

public class SGDBDataCenter {

	// 添加一条数据
	public static void add(SGDBHelper dbHelper, DCBean bean) {
		if (dbHelper == null || bean == null) {
			return;
		}
		// The lock is the SGDataCenter class, the same monitor that delete and queryRecent take.
		synchronized (SGDataCenter.class) {
			SQLiteDatabase db = null;
			try {
				db = dbHelper.getWritableDatabase();
				if (null == db) {
					return;
				}
				db.beginTransaction();
				ContentValues cv = new ContentValues();
				cv.put("timestamp", bean.getTimestamp());
				cv.put("info", bean.getInfo());
				db.insert(SGDBHelper.TABLE_DC_NAME, null, cv);
				// Any exception before this line skips it, so endTransaction in the finally block
				// rolls the insert back and no row is left.
				db.setTransactionSuccessful();
				SGLog.i("database", "write database succss:"+ bean.getInfo());
			} catch (Exception e) {
			} finally {
				// The transaction is ended before the database is closed; the null checks cover
				// getWritableDatabase throwing and leaving db unset.
				if (db != null && db.inTransaction()) {
					db.endTransaction();
				}
				if (db != null && db.isOpen()) {
					db.close();
				}
			}
		}
	}

	// 删除一条数据
	public static void delete(SGDBHelper helper, DCBean bean) {
		delete(helper, new DCBean[] { bean });
	}

	// 多条删除
	public static void delete(SGDBHelper helper, DCBean[] beans) {
		synchronized (SGDataCenter.class) {
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				if (null == db || null == beans) {
					return;
				}
				
				db.beginTransaction();
				for (DCBean bean : beans) {
					// db.delete returns the number of rows removed, not a row id; it is 0 when
					// that _id is already gone.
					int rowId = db.delete(SGDBHelper.TABLE_DC_NAME, "_id=?", new String[] {bean.getId() + ""});
					Log.e("delete", "delete row id = " + rowId);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				if (db != null && db.inTransaction()) {
					db.endTransaction();
				}
				if (db != null && db.isOpen()) {
					db.close();
				}
			}
		}
	}

	/**
	 * Returns up to recentLimit rows in ascending _id order, so the oldest records come first.
	 * Returns null when the database cannot be opened or a read fails, and an empty array when the
	 * table is empty. The limit string has offset 0: recentLimit 10 gives "0,10".
	 */
	public static DCBean[] queryRecent(SGDBHelper helper, int recentLimit) {
		synchronized (SGDataCenter.class) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = helper.getReadableDatabase();
				if (db == null) {
					return null;
				}
				// 按_id升序查询前recentLimit条
				cursor = db.query(SGDBHelper.TABLE_DC_NAME, null, null, null, null, null, "_id asc", "0" + "," + recentLimit);
				DCBean[] beanList = null;
				if (cursor != null) {
					beanList = new DCBean[cursor.getCount()];
					if (cursor.getCount() >= 0) {
						while (cursor.moveToNext()) {
							DCBean bean = new DCBean();
							bean.setId(cursor.getInt(cursor.getColumnIndex("_id")));
							bean.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")) + "");
							bean.setInfo(cursor.getString(cursor.getColumnIndex("info")));
							// The cursor position, 0 for the first row, indexes an array sized by
							// getCount, so the slots fill in row order.
							beanList[cursor.getPosition()] = bean;
						}
					}
				}
				return beanList;
			} catch (Exception e) {
				return null;
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				if (db != null && db.isOpen()) {
					db.close();
				}
			}
		}
	}
}
