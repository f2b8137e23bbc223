package com.syvafen.qingningfm.service.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

/**
 * Opens or creates the file musicknow.db. Every table is built in onCreate, and raising the
 * version number passed to super makes onUpgrade run on existing installs.
 */
public class DBHpler extends SQLiteOpenHelper {
	public DBHpler(Context context) {
		// Version 1 is the schema written in onCreate; any change to it needs a higher number
		// here, or existing files keep the old tables.
		super(context, "musicknow.db", null, 1);
	}

	/**
	 * Runs when the database file does not exist yet, and again from onUpgrade, inside one transaction opened by
	 * SQLiteOpenHelper, so a failing statement leaves no half-built file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		/**专辑表**/
		String sql = "CREATE TABLE album" +
				"(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"name NVARCHAR(100)," +							//专辑名称
				"picPath NVARCHAR(300))";						//专辑图片路径
		// db is declared as SQLiteDatabase, so a non-null db always takes the instrumented branch;
		// only a null db reaches the plain call. The same pattern repeats for every statement in
		// this class and in FavoritesDao.
		if(!(db instanceof SQLiteDatabase)){
			db.execSQL(sql);
		} else {
			NBSSQLiteInstrumentation.execSQL(db, sql);
		}
		/**歌手表**/
		sql = "CREATE TABLE artist" +
				"(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"name NVARCHAR(100)," +							//歌手名称
				"picPath NVARCHAR(300))";						//歌手图片路径
		if(!(db instanceof SQLiteDatabase)){
			db.execSQL(sql);
		} else {
			NBSSQLiteInstrumentation.execSQL(db, sql);
		}
		/**播放列表**/
		sql = "CREATE TABLE playerList" +
				"(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"name NVARCHAR(100)," +							//列表名称
				"date INTEGER)"; 								//创建时间
		if(!(db instanceof SQLiteDatabase)){
			db.execSQL(sql);
		} else {
			NBSSQLiteInstrumentation.execSQL(db, sql);
		}

		/**歌曲表**/
		sql = "CREATE TABLE song" +
				"(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"albumid INTEGER," +							//专辑ID
				"artistid INTEGER," +							//歌手ID
				"name NVARCHAR(100)," +							//歌名
				"displayName NVARCHAR(100)," +					//显示的名称
				"netUrl NVARCHAR(500)," +						//网络链接地址
				"durationTime INTEGER," +						//歌曲时长
				"size INTEGER," +								//大小
				"isLike INTEGER," +								//是否喜爱
				"lyricPath NVARCHAR(300)," +					//歌词路径
				"filePath NVARCHAR(300)," +						//歌曲文件存储地址
				"playerList NVARCHAR(500)," +					//所在播放列表（列表名字,列表名字,）
				"isNet INTEGER," +								//是否是网络歌曲
				"mimeType NVARCHAR(50)," +						//格式
				"isDownFinish INTEGER)";						//是否下载完成
		if(!(db instanceof SQLiteDatabase)){
			db.execSQL(sql);
		} else {
			NBSSQLiteInstrumentation.execSQL(db, sql);
		}
		/**下载信息表**/
		sql = "CREATE TABLE downLoadInfo(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"url NVARCHAR(300)," +							//下载链接
				"name NVARCHAR(300)," +							//歌名
				"artist NVARCHAR(100)," +						//歌手
				"album NVARCHAR(100)," +						//专辑
				"displayName NVARCHAR(100)," +					//显示的名称
				"filePath NVARCHAR(300)," +						//文件存储地址
				"mimeType NVARCHAR(100)," +						//文件类型
				"durationTime INTEGER," +						//歌曲时长
				"completeSize INTEGER," +						//已下载文件大小
				"filesize INTEGER)";							//文件总大小
		if(!(db instanceof SQLiteDatabase)){
			db.execSQL(sql);
		} else {
			NBSSQLiteInstrumentation.execSQL(db, sql);
		}
		/**收藏信息表**/
		sql = "CREATE TABLE IF NOT EXISTS favInfo( songId INTEGER PRIMARY KEY," +			//收藏的音乐ID
				"songName NVARCHAR(300)," +					//音乐名称
				"songNetUrl NVARCHAR(300)," +				//音乐下载地址
				"songFilePath NVARCHAR(300)," +				//音乐本地路径
				"singerName NVARCHAR(300)," +				//音乐歌手
				"categoryId NVARCHAR(300)," +				//所属分类ID
				"categoryTitle NVARCHAR(300)," +			//所属分类名字
				"songDurationTime INTEGER," +				//音乐时长
				"songSize INTEGER," +						//音乐大小
				"songIsDownload INTEGER )";				//音乐是否下载
		if(!(db instanceof SQLiteDatabase)){
			db.execSQL(sql);
		} else {
			NBSSQLiteInstrumentation.execSQL(db, sql);
		}
		/**下载线程表**/
		sql = "CREATE TABLE threadInfo(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"startPosition INTEGER," +	//开始位置
				"endPosition INTEGER," +	//结束位置
				"completeSize INTEGER," +	//当前线程完成度
				"downLoadInfoId INTEGER)";	//当前线程所属的下载信息ID
		if(!(db instanceof SQLiteDatabase)){
			db.execSQL(sql);
		} else {
			NBSSQLiteInstrumentation.execSQL(db, sql);
		}
		//添加默认播放列表
		sql = "INSERT INTO playerList(name,date) VALUES('默认列表'," + System.currentTimeMillis() + ")";
		if(!(db instanceof SQLiteDatabase)){
			db.execSQL(sql);
		} else {
			NBSSQLiteInstrumentation.execSQL(db, sql);
		}
	}

	/**
	 * Drops six tables but leaves favInfo, so favourites survive a version change while the other
	 * tables are rebuilt empty by onCreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(!(db instanceof SQLiteDatabase)){
			db.execSQL("DROP TABLE IF EXISTS album");
		} else {
			NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS album");
		}
		if(!(db instanceof SQLiteDatabase)){
			db.execSQL("DROP TABLE IF EXISTS artist");
		} else {
			NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS artist");
		}
		if(!(db instanceof SQLiteDatabase)){
			db.execSQL("DROP TABLE IF EXISTS playerList");
		} else {
			NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS playerList");
		}
		if(!(db instanceof SQLiteDatabase)){
			db.execSQL("DROP TABLE IF EXISTS song");
		} else {
			NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS song");
		}
		if(!(db instanceof SQLiteDatabase)){
			db.execSQL("DROP TABLE IF EXISTS threadInfo");
		} else {
			NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS threadInfo");
		}
		if(!(db instanceof SQLiteDatabase)){
			db.execSQL("DROP TABLE IF EXISTS downLoadInfo");
		} else {
			NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS downLoadInfo");
		}
		onCreate(db);
	}
}
