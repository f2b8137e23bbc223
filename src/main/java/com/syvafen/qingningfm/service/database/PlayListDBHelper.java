/*
 * Caches play-list pages in the table "table_play_list": each row is keyed by category id and page
 * number and holds that page's JSON text. The read and save methods create the helper on first use
 * through initDownloadDBHelper. They then work under one static lock and close the database before
 * returning, so each call reopens it. addToDB updates the matching row or inserts a new one.
 * getSingleItem returns one row's JSON, getAllItems reads every row, and deleteByCategoryId
 * removes a category's rows.
 */
package com.syvafen.qingningfm.service.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.syvafen.qingningfm.logic.model.PlayListItem;
import com.syvafen.znj.util.LogX;
import com.syvafen.znj.util.StringUtil;

import java.util.ArrayList;

public class PlayListDBHelper {
	private static final String TAG = "===PlayListDBHelper===";
	private DBHelper db;
	/**
	 * Static, so the table is locked across all instances of this helper, not only within one.
	 */
	private static Object synObj = new Object();
	public static final String ID = "id";
	public static final String CATEGORY_ID = "categoryId";
	public static final String PAGE_NUM = "pageNum";
	public static final String JSON_STR = "jsonStr";

	/**
	 * 初始化DB
	 */
	public void initDownloadDBHelper(Context ctx) {
		if (this.db == null) {
			// With no context, the process kills itself instead of building a helper without one.
			if (ctx == null) {
				int pid = android.os.Process.myPid();
				android.os.Process.killProcess(pid);
			}
			// Created once and kept: closeDB only closes the database and leaves this field set,
			// so later calls reuse the same helper.
			this.db = new DBHelper(ctx);
		}
	}

	/**
	 * 关闭DB
	 */
	public void closeDB() {
		if (db != null) {
			db.closeDatabase();
		}
	}

	/**
	 * 获得所有播放列表
	 * 
	 * @param ctx
	 * @return
	 */
	public ArrayList<PlayListItem> getAllItems(Context ctx) {
		initDownloadDBHelper(ctx);
		synchronized (synObj) {
			ArrayList<PlayListItem> playItemList = new ArrayList<PlayListItem>();

			Cursor cursor = db.query("table_play_list", null);
			// A null cursor gives a null result, while an empty table gives an empty list.
			if (cursor == null) {
				playItemList = null;
			} else {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						PlayListItem item = new PlayListItem();
						item.id = cursor
								.getLong(cursor.getColumnIndex(ID));
						item.categoryId = cursor.getString(cursor
								.getColumnIndex(CATEGORY_ID));
						item.pageNum = cursor.getInt(cursor
								.getColumnIndex(PAGE_NUM));
						item.jsonStr = cursor.getString(cursor
								.getColumnIndex(JSON_STR));
						playItemList.add(item);
					} while (cursor.moveToNext());
				}
				if (cursor != null) {
					cursor.close();
				}
				closeDB();
			}
			return playItemList;
		}
	}

	/**
	 * 查询出单个列表
	 * 
	 * @param ctx
	 * @param pageNum
	 * @param cateId
	 */
	public String getSingleItem(Context ctx, int pageNum,String cateId) {
		// An empty category id returns "" without touching the database.
		if(StringUtil.isEmpty(cateId)){
			return "";
		}else{
			initDownloadDBHelper(ctx);
			synchronized (synObj) {
				Cursor cursor = null;
				// If no row matches or the query throws, the item keeps its defaults, and the
				// method returns whatever jsonStr PlayListItem starts with.
				PlayListItem item = new PlayListItem();
				StringBuffer whereStr = new StringBuffer();
				// For page 2 and category O'Neil, the clause becomes pageNum=2 and
				// categoryId='O''Neil'.
				whereStr.append(PAGE_NUM).append("=").append(pageNum);
				whereStr.append(" and ");
				// 单引号转义，防止SQL注入
				whereStr.append(CATEGORY_ID).append("='").append(String.valueOf(cateId).replace("'", "''")).append("'");
				
				try {
					cursor = db.query("table_play_list", whereStr.toString());
					if (cursor != null) {
						if (cursor.getCount() > 0) {
							// Only the first matching row is read, even if the key occurs more
							// than once.
							cursor.moveToFirst();
							item.id = cursor.getLong(cursor.getColumnIndex(ID));
							item.categoryId = cursor.getString(cursor.getColumnIndex(CATEGORY_ID));
							item.pageNum = cursor.getInt(cursor.getColumnIndex(PAGE_NUM));
							item.jsonStr = cursor.getString(cursor.getColumnIndex(JSON_STR));
						}
					}
				} catch (Exception e) {
					LogX.getInstance().e(TAG, e.toString());
				} finally {
					if (cursor != null) {
						cursor.close();
					}
					closeDB();
				}
				return item.jsonStr;
			}
		}
	}
	

	/**
	 * 保存播放列表，存在则更新，不存在则插入
	 */
	public void addToDB(Context ctx, PlayListItem item) {
		if (item != null) {
			initDownloadDBHelper(ctx);

			synchronized (synObj) {
				Cursor cursor = null;
				
				StringBuffer whereStr = new StringBuffer();
				whereStr.append(PAGE_NUM).append("=").append(item.pageNum);
				whereStr.append(" and ");
				// 单引号转义，防止SQL注入
				whereStr.append(CATEGORY_ID).append("='").append(String.valueOf(item.categoryId).replace("'", "''")).append("'");
				try {
					cursor = db.query("table_play_list", whereStr.toString());
					if (cursor != null) {
						ContentValues values = new ContentValues();
						values.put(PAGE_NUM, item.pageNum);
						values.put(CATEGORY_ID, item.categoryId);
						values.put(JSON_STR, item.jsonStr);
						
						if (cursor.getCount() > 0) {
							cursor.moveToFirst();
							// The row id is read as an int and then widened to long for the item.
							int id = cursor.getInt(cursor.getColumnIndex(ID));
							db.update("table_play_list", values, new String[] {ID}, new String[] { id + "" });
							item.id = Long.valueOf(id + "");
						} else {
							// The id that insert returns is written back into the caller's item.
							item.id = db.insert("table_play_list", values);
						}
					}
				} catch (Exception e) {
					// An id of 0 tells the caller the save failed.
					item.id = 0L;
					LogX.getInstance().e(TAG, e.toString());
				} finally {
					if (cursor != null) {
						cursor.close();
					}
					closeDB();
				}
			}
		}
	}
	
	/**
	 * 根据频道ID删除缓存列表
	 */
	public void deleteByCategoryId(String categoryId){
		synchronized (synObj) {
			db.delete("table_play_list", "categoryId='" + String.valueOf(categoryId).replace("'", "''") + "'");
			closeDB();
		}
	}
}
