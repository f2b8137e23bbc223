/*
 * Reads and writes download records keyed by mp3Id, converting between DownloadItem fields and
 * table columns through toValues and readItem. Each public method first creates the DBHelper
 * lazily from the application context. It then does its work inside a lock shared by all instances
 * and calls closeDatabase in a finally block. Failures are logged and become an empty list, a null
 * item or no change, rather than exceptions reaching the caller.
 */
package com.syvafen.qingningfm.service.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syvafen.qingningfm.logic.model.DownloadItem;
import com.syvafen.znj.util.LogX;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载记录表（table_mydownLoad）的操作类，以mp3Id区分记录
 */
public class DownloadDBHelper {
	private static final String TAG = "===DownloadDBHelper===";
	private DBHelper db;
	/**
	 * Static, so every DownloadDBHelper instance serializes its database work through this one
	 * lock.
	 */
	private static Object synObj = new Object();
	/**
	 * Column names. toValues and readItem must use the same set so that a saved item reads back
	 * with all its fields.
	 */
	public static final String ID = "id";
	public static final String MP3_ID = "mp3Id";
	public static final String CATEGORY_ID = "categoryId";
	public static final String CATEGORY_TITLE = "categoryTitle";
	public static final String SINGER_NAME = "singerName";
	public static final String MP3_NAME = "mp3Name";
	public static final String DOWNLOAD_PATH = "downloadPath";
	public static final String MP3_SIZE = "mp3Size";
	public static final String MP3_SAVE_PATH = "mp3SavePath";
	public static final String MP3_ALBUM_URL = "mp3AlbumUrl";
	public static final String STATUS = "status";
	public static final String DOWNLOADED_TIME = "downloadedTime";

	/**
	 * 初始化DB
	 */
	private void initDownloadDBHelper(Context ctx) {
		// The DBHelper is built once per instance, from the application context rather than from
		// the ctx passed in.
		if (this.db == null) {
			this.db = new DBHelper(ctx.getApplicationContext());
		}
	}

	/**
	 * 获得所有下载记录，新加入的在前
	 */
	public ArrayList<DownloadItem> getAllItems(Context ctx) {
		initDownloadDBHelper(ctx);
		synchronized (synObj) {
			ArrayList<DownloadItem> list = new ArrayList<DownloadItem>();
			Cursor cursor = null;
			try {
				SQLiteDatabase database = db.getReadableDatabase();
				// Sorting by id descending puts the most recently inserted rows first. If an error
				// happens partway through the read, the rows collected so far are still returned.
				cursor = database.query(DBHelper.TABLE_MYDOWNLOAD, null, null, null, null, null, ID + " desc");
				while (cursor.moveToNext()) {
					list.add(readItem(cursor));
				}
			} catch (Exception e) {
				LogX.getInstance().e(TAG, e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				db.closeDatabase();
			}
			return list;
		}
	}

	/**
	 * 根据mp3Id获得下载记录，没有时返回null
	 */
	public DownloadItem getItem(Context ctx, String mp3Id) {
		if (mp3Id == null) {
			return null;
		}
		initDownloadDBHelper(ctx);
		synchronized (synObj) {
			DownloadItem item = null;
			Cursor cursor = null;
			try {
				SQLiteDatabase database = db.getReadableDatabase();
				// If several rows share the mp3Id, the one with the highest id is returned.
				cursor = database.query(DBHelper.TABLE_MYDOWNLOAD, null, MP3_ID + " = ?",
						new String[] { mp3Id }, null, null, ID + " desc");
				if (cursor.moveToFirst()) {
					item = readItem(cursor);
				}
			} catch (Exception e) {
				LogX.getInstance().e(TAG, e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				db.closeDatabase();
			}
			return item;
		}
	}

	/**
	 * 保存下载记录，已有相同mp3Id的记录则更新，否则插入
	 */
	public void addToDB(Context ctx, DownloadItem item) {
		// Items without an mp3Id are ignored, since mp3Id is the key used for both the update and
		// the lookup.
		if (item == null || item.mp3Id == null) {
			return;
		}
		initDownloadDBHelper(ctx);
		synchronized (synObj) {
			try {
				SQLiteDatabase database = db.getWritableDatabase();
				ContentValues values = toValues(item);
				// The update runs first, and an insert happens only when no row matched, so saving
				// the same mp3Id twice keeps a single row. The insert's row id is written back
				// into item.id; it is -1 if the insert failed.
				int rows = database.update(DBHelper.TABLE_MYDOWNLOAD, values, MP3_ID + " = ?",
						new String[] { item.mp3Id });
				if (rows == 0) {
					item.id = database.insert(DBHelper.TABLE_MYDOWNLOAD, null, values);
				}
			} catch (Exception e) {
				LogX.getInstance().e(TAG, e.toString());
			} finally {
				db.closeDatabase();
			}
		}
	}

	/**
	 * 根据mp3Id删除下载记录
	 */
	public void deleteItems(Context ctx, List<String> mp3IdList) {
		if (mp3IdList == null || mp3IdList.isEmpty()) {
			return;
		}
		initDownloadDBHelper(ctx);
		synchronized (synObj) {
			SQLiteDatabase database = null;
			try {
				database = db.getWritableDatabase();
				// All deletes run in one transaction. If any delete throws,
				// setTransactionSuccessful is skipped and endTransaction rolls back every delete
				// in the batch.
				database.beginTransaction();
				for (String mp3Id : mp3IdList) {
					database.delete(DBHelper.TABLE_MYDOWNLOAD, MP3_ID + " = ?", new String[] { mp3Id });
				}
				database.setTransactionSuccessful();
			} catch (Exception e) {
				LogX.getInstance().e(TAG, e.toString());
			} finally {
				// The inTransaction check skips endTransaction when getWritableDatabase or
				// beginTransaction failed before a transaction was opened.
				if (database != null && database.inTransaction()) {
					database.endTransaction();
				}
				db.closeDatabase();
			}
		}
	}

	private ContentValues toValues(DownloadItem item) {
		ContentValues values = new ContentValues();
		values.put(MP3_ID, item.mp3Id);
		values.put(CATEGORY_ID, item.categoryId);
		values.put(CATEGORY_TITLE, item.categoryTitle);
		values.put(SINGER_NAME, item.mp3Singer);
		values.put(MP3_NAME, item.mp3Name);
		// downloadPath 不能为空
		values.put(DOWNLOAD_PATH, item.downloadUrl == null ? "" : item.downloadUrl);
		values.put(MP3_SIZE, item.mp3Size);
		values.put(MP3_SAVE_PATH, item.mp3SavePath);
		values.put(MP3_ALBUM_URL, item.mp3AlbumUrl);
		values.put(STATUS, item.status);
		values.put(DOWNLOADED_TIME, item.downloadedTime);
		return values;
	}

	/**
	 * Each column is found by name, so the order of columns in the table does not matter.
	 */
	private DownloadItem readItem(Cursor cursor) {
		DownloadItem item = new DownloadItem();
		item.id = cursor.getLong(cursor.getColumnIndex(ID));
		item.mp3Id = cursor.getString(cursor.getColumnIndex(MP3_ID));
		item.categoryId = cursor.getString(cursor.getColumnIndex(CATEGORY_ID));
		item.categoryTitle = cursor.getString(cursor.getColumnIndex(CATEGORY_TITLE));
		item.mp3Singer = cursor.getString(cursor.getColumnIndex(SINGER_NAME));
		item.mp3Name = cursor.getString(cursor.getColumnIndex(MP3_NAME));
		item.downloadUrl = cursor.getString(cursor.getColumnIndex(DOWNLOAD_PATH));
		item.mp3Size = cursor.getLong(cursor.getColumnIndex(MP3_SIZE));
		item.mp3SavePath = cursor.getString(cursor.getColumnIndex(MP3_SAVE_PATH));
		item.mp3AlbumUrl = cursor.getString(cursor.getColumnIndex(MP3_ALBUM_URL));
		item.status = cursor.getInt(cursor.getColumnIndex(STATUS));
		item.downloadedTime = cursor.getLong(cursor.getColumnIndex(DOWNLOADED_TIME));
		// 已下载完成的记录进度为100
		item.downloadPercent = item.status == 4 ? 100 : 0;
		return item;
	}
}
