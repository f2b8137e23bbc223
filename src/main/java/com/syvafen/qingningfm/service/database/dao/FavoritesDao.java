/*
 * Stores and reads favourites in the favInfo table that DBHpler creates, mapping each row to and
 * from a Song. Rows are built from Song objects or from DownloadItem objects, and each songId
 * holds at most one row because it is the table's primary key. Every method opens the database
 * through the helper, keeps it in the shared db field and closes it in its finally block, so no
 * connection stays open between calls. Exceptions are caught and dropped, so callers see only a
 * null or unchanged result.
 */
package com.syvafen.qingningfm.service.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.syvafen.qingningfm.logic.model.DownloadItem;
import com.syvafen.qingningfm.logic.model.music.Song;
import com.syvafen.znj.util.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class FavoritesDao {
	private DBHpler dbHpler = null;
	/**
	 * Reassigned by each method before use and closed at its end; a call to getFavoriteInfo made
	 * from inside another method replaces and closes it.
	 */
	private SQLiteDatabase db = null;
	public FavoritesDao(Context context) {
		dbHpler= new DBHpler(context);
	}

	/**
	 * 添加收藏信息
	 *
	 * @param song 收藏信息
	 */
	public void addFavoriteInfo(Song song) {
		// A null song adds nothing and opens no database.
		if (song == null) {
			return;
		}
		try {
			db = dbHpler.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("songId", song.getId());
			cv.put("songName", song.getName());
			cv.put("songNetUrl", song.getNetUrl());
			cv.put("songFilePath", song.getFilePath());
			cv.put("singerName", song.getArtist());
			cv.put("categoryId", song.getCategoryId());
			cv.put("categoryTitle", song.getCategoryTitle());
			cv.put("songDurationTime", song.getDurationTime());
			cv.put("songSize", song.getSize());
			// songIsDownload: 0 表示已下载, 1 表示未下载
			if (!TextUtils.isEmpty(song.getFilePath())) {
				// A path such as /sdcard/a.mp3 stores 0; a null or empty path stores 1, and
				// getFavoriteInfo later reads 0 back as a finished download.
				cv.put("songIsDownload", 0);
			} else {
				cv.put("songIsDownload", 1);
			}
			// For any non-null db this test is false, so the insert goes through
			// NBSSQLiteInstrumentation; insertOrThrow throws when the songId already exists, and
			// the catch leaves the old row as it was.
			if(!(db instanceof SQLiteDatabase)){
   				db.insertOrThrow("favInfo", null, cv);
   			} else {
   				NBSSQLiteInstrumentation.insertOrThrow(db, "favInfo", null, cv);
   			}
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 添加收藏信息
	 *
	 * @param list 收藏信息列表
	 */
	public void addFavoriteInfos(List<Song> list) {
		// Nothing is opened when ListUtil reports the list empty.
		if(!ListUtil.isEmpty(list)){
			try {
				db = dbHpler.getWritableDatabase();
				for (Song song : list) {
					ContentValues cv = new ContentValues();
					cv.put("songId", song.getId());
					cv.put("songName", song.getName());
					cv.put("songNetUrl", song.getNetUrl());
					cv.put("songFilePath", song.getFilePath());
					cv.put("singerName", song.getArtist());
					cv.put("categoryId", song.getCategoryId());
					cv.put("categoryTitle", song.getCategoryTitle());
					cv.put("songDurationTime", song.getDurationTime());
					cv.put("songSize", song.getSize());
					// Here the flag comes from isDownFinish rather than from the file path: true
					// stores 0, false stores 1.
					if (song.isDownFinish()) {
						cv.put("songIsDownload", 0);
					} else {
						cv.put("songIsDownload", 1);
					}
					// A failed insert, such as a duplicate songId, jumps to the catch and skips
					// the remaining songs, while the rows already inserted stay because no
					// transaction wraps the loop.
					if(!(db instanceof SQLiteDatabase)){
		   				db.insertOrThrow("favInfo", null, cv);
		   			} else {
		   				NBSSQLiteInstrumentation.insertOrThrow(db, "favInfo", null, cv);
		   			}					
				}
			} catch (Exception e) {
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}

	/**
	 * 添加收藏信息
	 * 
	 * @param list
	 *            收藏信息列表
	 */
	public void addFavoriteDownloadItems(List<DownloadItem> list) {
		// A null list throws inside the try, so the method returns with nothing stored.
		try {
			for (DownloadItem downloadItem : list) {
				// Only ids with no favourite row yet are inserted; this lookup opens and closes
				// the db field itself, which is why the database is fetched again on the next
				// line.
				Song currSong = getFavoriteInfo(Integer.valueOf(downloadItem.mp3Id));
				if (currSong == null) {
					db = dbHpler.getWritableDatabase();
					ContentValues cv = new ContentValues();
					cv.put("songId", downloadItem.mp3Id);
					cv.put("songName", downloadItem.mp3Name);
					cv.put("songNetUrl", downloadItem.downloadUrl);
					cv.put("songFilePath", downloadItem.mp3SavePath);
					cv.put("singerName", downloadItem.mp3Singer);
					cv.put("categoryId", downloadItem.categoryId);
					cv.put("categoryTitle", downloadItem.categoryTitle);
					// No songDurationTime is put, so rows added here store NULL for the duration.
					cv.put("songSize", downloadItem.mp3Size);
					// Status 4 stores 0 and every other status stores 1.
					if (downloadItem.status == 4) {
						cv.put("songIsDownload", 0);
					} else {
						cv.put("songIsDownload", 1);
					}
					if(!(db instanceof SQLiteDatabase)){
		   				db.insertOrThrow("favInfo", null, cv);
		   			} else {
		   				NBSSQLiteInstrumentation.insertOrThrow(db, "favInfo", null, cv);
		   			}						
				}
			}
		} catch (Exception e) {
		} finally {
			// Closes only the database opened last, since each insert reopens it into the same
			// field.
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 删除收藏信息
	 * 
	 * @param list
	 *            删除的信息列表
	 */
	public void deleteFavoriteInfos(List<Song> list) {
		if (!ListUtil.isEmpty(list)) {
			try {
				db = dbHpler.getWritableDatabase();
				for (Song song : list) {
					if(!(db instanceof SQLiteDatabase)){
		   				// The id is bound as text, so an id of 42 matches songId 42; an id with no
		   				// row deletes nothing.
		   				db.delete("favInfo", "songId=?", new String[] { song.getId() + "" });
		   			} else {
		   				NBSSQLiteInstrumentation.delete(db, "favInfo", "songId=?", new String[] { song.getId() + "" });
		   			}		
			
				}
			} catch (Exception e) {
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}

	/**
	 * 根据收藏信息ID获取信息
	 * 
	 * @param songId
	 *            收藏信息ID
	 * @return 获取的结果,没有为null
	 */
	public Song getFavoriteInfo(int songId) {
		Song song = null;
		Cursor cursor = null;
		try {
			db = dbHpler.getWritableDatabase();
			if(!(db instanceof SQLiteDatabase)){
   				cursor = db.query("favInfo",
						new String[] { "songId", "songName", "songNetUrl", "songFilePath", "singerName",
								"categoryId", "categoryTitle", "songDurationTime", "songSize", "songIsDownload" },
						"songId=?", new String[] { songId + "" }, null, null, null);
   			} else {
   				cursor = NBSSQLiteInstrumentation.query(db,"favInfo",
						new String[] { "songId", "songName", "songNetUrl", "songFilePath", "singerName",
								"categoryId", "categoryTitle", "songDurationTime", "songSize", "songIsDownload" },
						"songId=?", new String[] { songId + "" }, null, null, null);
   			}
			// Since songId is the primary key, at most one row can match, so only the first row is
			// read.
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					song = new Song();
					song.setId(cursor.getInt(cursor.getColumnIndex("songId")));
					song.setName(cursor.getString(cursor.getColumnIndex("songName")));
					song.setNetUrl(cursor.getString(cursor.getColumnIndex("songNetUrl")));
					song.setFilePath(cursor.getString(cursor.getColumnIndex("songFilePath")));
					song.setArtist(cursor.getString(cursor.getColumnIndex("singerName")));
					song.setCategoryId(cursor.getString(cursor.getColumnIndex("categoryId")));
					song.setCategoryTitle(cursor.getString(cursor.getColumnIndex("categoryTitle")));
					song.setDurationTime(cursor.getInt(cursor.getColumnIndex("songDurationTime")));
					song.setSize(cursor.getInt(cursor.getColumnIndex("songSize")));
					// 0 becomes a finished download and any other value an unfinished one.
					int isDown = cursor.getInt(cursor.getColumnIndex("songIsDownload"));
					if(isDown == 0){
						song.setDownFinish(true);
					} else {
						song.setDownFinish(false);
					}
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		// Null when no row matches or when any step throws.
		return song;
	}

	/**
	 * 获取所有收藏信息列表
	 * 
	 * @return 获取的结果,没有为null
	 */
	public List<Song> getAllFavoriteInfo() {
		// Stays null when the table has no rows, so callers get null rather than an empty list.
		List<Song> list = null;
		Cursor cursor = null;
		try {
			db = dbHpler.getWritableDatabase();
			if(!(db instanceof SQLiteDatabase)){
   				cursor = db.query("favInfo",
						new String[] { "songId", "songName", "songNetUrl", "songFilePath", "singerName",
								"categoryId", "categoryTitle", "songDurationTime", "songSize", "songIsDownload" },
						 null, null, null, null, null);
   			} else {
   				cursor = NBSSQLiteInstrumentation.query(db, "favInfo",
						new String[] { "songId", "songName", "songNetUrl", "songFilePath", "singerName",
								"categoryId", "categoryTitle", "songDurationTime", "songSize", "songIsDownload" },
						 null, null, null, null, null);
   			}
			if (cursor.getCount() > 0) {
				list = new ArrayList<Song>();
				// The cursor starts before the first row, so moveToNext visits every row once.
				while (cursor.moveToNext()) {
					Song song = new Song();
					song.setId(cursor.getInt(cursor.getColumnIndex("songId")));
					song.setName(cursor.getString(cursor.getColumnIndex("songName")));
					song.setNetUrl(cursor.getString(cursor.getColumnIndex("songNetUrl")));
					song.setFilePath(cursor.getString(cursor.getColumnIndex("songFilePath")));
					song.setArtist(cursor.getString(cursor.getColumnIndex("singerName")));
					song.setCategoryId(cursor.getString(cursor.getColumnIndex("categoryId")));
					song.setCategoryTitle(cursor.getString(cursor.getColumnIndex("categoryTitle")));
					song.setDurationTime(cursor.getInt(cursor.getColumnIndex("songDurationTime")));
					song.setSize(cursor.getInt(cursor.getColumnIndex("songSize")));
					int isDown = cursor.getInt(cursor.getColumnIndex("songIsDownload"));
					if (isDown == 0) {
						song.setDownFinish(true);
					} else {
						song.setDownFinish(false);
					}
					list.add(song);
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

	/**
	 * 根据起始和数量获取收藏信息列表（当前未实现分页查询）
	 *
	 * @param start 开始位置
	 * @param num   数量
	 * @return 空的收藏列表
	 */
	public List<Song> getFavoriteInfoWithPage(int start, int num) {
		// Ignores start and num and always returns a new empty list.
		List<Song> list = new ArrayList<Song>();
		return list;
	}
}
