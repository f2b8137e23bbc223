/*
 * Looks up one song by id and maps the row's columns onto a Song. The raw query left-joins artist
 * so the artist name comes back in the same row. Each call opens and closes its own readable
 * database, so no handle stays open between calls.
 */
package com.syvafen.qingningfm.service.database.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syvafen.qingningfm.logic.model.music.Song;

/**
 * 歌曲表（song）的操作类，歌手名来自artist表
 */
public class SongDao {
	private DBHpler dbHpler = null;

	public SongDao(Context context) {
		dbHpler = new DBHpler(context);
	}

	/**
	 * 根据歌曲ID获取歌曲
	 *
	 * @param id 歌曲ID
	 * @return 获取的结果,没有为null
	 */
	public Song searchById(int id) {
		Song song = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHpler.getReadableDatabase();
			// LEFT JOIN keeps songs that have no matching artist; for them artistName is null. The
			// alias keeps a.name from clashing with s.name, which getColumnIndex("name") must
			// find.
			cursor = db.rawQuery("SELECT s._id, s.name, s.displayName, s.netUrl, s.durationTime, s.size,"
					+ " s.filePath, s.isDownFinish, a.name AS artistName"
					+ " FROM song s LEFT JOIN artist a ON s.artistid = a._id WHERE s._id = ?",
					new String[] { String.valueOf(id) });
			// When no row matches, or an exception is thrown while querying, the method returns
			// null.
			if (cursor.moveToFirst()) {
				song = new Song();
				song.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				song.setName(cursor.getString(cursor.getColumnIndex("name")));
				song.setDisplayName(cursor.getString(cursor.getColumnIndex("displayName")));
				song.setNetUrl(cursor.getString(cursor.getColumnIndex("netUrl")));
				song.setDurationTime(cursor.getInt(cursor.getColumnIndex("durationTime")));
				song.setSize(cursor.getInt(cursor.getColumnIndex("size")));
				song.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
				// isDownFinish: 1 表示下载完成
				song.setDownFinish(cursor.getInt(cursor.getColumnIndex("isDownFinish")) == 1);
				song.setArtist(cursor.getString(cursor.getColumnIndex("artistName")));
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
		return song;
	}
}
