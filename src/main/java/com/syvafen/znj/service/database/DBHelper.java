/*
 * Local SQLite store that creates two tables, one for download records and one for an app list,
 * and offers generic insert, delete, query and update helpers keyed by table name. Every statement
 * goes through an instrumentation wrapper around SQLiteDatabase and runs inside a transaction.
 * Errors are logged and swallowed, so callers see -1 from insert, null from query, or nothing at
 * all. Write helpers close the database after each call, while query helpers leave it open because
 * the returned Cursor still reads from it. Where clauses come either from a bound parameter (one
 * column, one value) or from createSQL, which builds quoted literals.
 */
package com.syvafen.znj.service.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.syvafen.znj.util.LogX;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the old and new versions on
	 * the next open.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "QNFMDb.db";
	/**
	 * Every query sorts with this, so the newest id comes first.
	 */
	private static final String ORDERBY_DESC = " id desc";
	private static final String TAG = "DBHelper";

	public final static String TABLE_MYDOWNLOAD = "table_mydownLoad";
	public final static String TABLE_GOOD_APP = "table_goodApp";

	static final String ID_COL = "id"; // 自增主键
	static final String MP3ID = "mp3Id";
	static final String CATEGORYID = "categoryId";
	static final String CATEGORYTITLE = "categoryTitle";
	static final String SINGERNAME = "singerName";
	static final String MP3NAME = "mp3Name";
	static final String MP3PATH = "mp3Path";
	static final String LRCPATH = "lrcPath";
	static final String MP3SIZE = "mp3Size";
	static final String SINGERHEADER = "singerHeader";
	static final String DURATION = "duration"; 
	static final String TABLE_PLAYHISTORY = "playhistory";
	
	/**
	 * Holds the database from the most recent call; each public method reassigns it before use.
	 */
	private SQLiteDatabase db = null;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// If either create statement throws, the transaction is never marked successful, so
		// endTransaction rolls both back and the error is only logged.
		db.beginTransaction();
		try {
			// 离线任务表
			NBSSQLiteInstrumentation.execSQL(db,
					"create table if not exists " + TABLE_MYDOWNLOAD + "(" +
							ID_COL + " Integer primary key," + MP3ID + " text,"
							+ CATEGORYID + " text," + CATEGORYTITLE + " text,"
							+ SINGERNAME + " text," + MP3NAME + " text,"
							+ "downloadPath text not null," + MP3SIZE
							+ " long,mp3SavePath text,mp3AlbumUrl text,"
							+ "status Integer," + "downloadedTime long)");

			// 装机精品表
			NBSSQLiteInstrumentation
					.execSQL(db,
							"create table if not exists "
									+ TABLE_GOOD_APP
									+ "(id Integer primary key,gAppIcon Blob,gAppName text,gAppVersion text,gAppPackage text)");

			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogX.getInstance().e(TAG, e.getMessage());
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Rebuilds originTable with a new column definition while keeping its rows. fromColmn and
	 * toColmn are comma-separated lists matched by position, so fromColmn "id,name" with toColmn
	 * "id,title" moves name into title, and columns left out of toColmn get their defaults.
	 */
	protected void onUpgradeColmn(SQLiteDatabase db, String originTable,
			String tableColmn, String fromColmn, String toColmn) {
		// The steps must run in this order: the temporary copy has to exist before the original is
		// dropped, and it is dropped only after its rows are copied back.
		String tempTableName = "table_test_temp";
		// 创建临时表存放原数据
		NBSSQLiteInstrumentation
				.execSQL(db, "create table if not exists " + tempTableName
						+ " as select * from " + originTable + "");
		// 删除原来的表
		NBSSQLiteInstrumentation.execSQL(db, "drop table if exists "
				+ originTable);
		// 创建新表
		NBSSQLiteInstrumentation.execSQL(db, "create table if not exists "
				+ originTable + "(" + tableColmn + ")");
		// 复制原来表的数据到新表
		NBSSQLiteInstrumentation.execSQL(db, "insert into " + originTable
				+ " (" + toColmn + ") select " + fromColmn + " from "
				+ tempTableName);
		// 删除临时表
		NBSSQLiteInstrumentation.execSQL(db, "drop table if exists "
				+ tempTableName);
	}

	/**
	 * 插入
	 * 
	 * @param tableName
	 *            表名,values cv
	 */
	public long insert(String tableName, ContentValues values) {
		// Opened again on each call because the finally block closes it.
		db = this.getWritableDatabase();
		long insertId = -1;
		db.beginTransaction();
		try {
			insertId = NBSSQLiteInstrumentation.insert(db, tableName, null, values);
			db.setTransactionSuccessful();
			LogX.getInstance().d(
					TAG,
					tableName + " ::Insert: Insert Success!!");
		} catch (Exception e) {
			LogX.getInstance()
					.d(TAG,
							tableName + " ::Insert: Insert Error!! "
									+ e.toString());
			// The finally block still ends the transaction, rolling it back, and closes the
			// database before this -1 reaches the caller.
			return -1;
		} finally {
			db.endTransaction();
			close(db);
		}
		return insertId;
	}

	/**
	 * 删除
	 * 
	 * @param tableName
	 *            表名,args列名 argsValue 参考值
	 */
	public void delete(String tableName, String[] args, String[] argsValue) {
		db = this.getWritableDatabase();
		db.beginTransaction();
		try {
			// Three cases: null args deletes every row; one column with one value uses a bound ?
			// parameter; otherwise createSQL builds literal conditions, OR-joined over all values
			// for one column and AND-joined pairwise for several columns.
			if (args == null) {
				NBSSQLiteInstrumentation.delete(db, tableName, null, null);

			} else if (args.length == 1) {
				if (argsValue.length == 1) {
					NBSSQLiteInstrumentation.delete(db, tableName, args[0]
							+ " = ?", argsValue);
				} else {
					NBSSQLiteInstrumentation.execSQL(db,
							delSql(tableName, createSQL(args, argsValue,
									argsValue.length)));
				}

			} else {
				// With several columns argsValue needs at least args.length entries; a shorter
				// array throws, and that is only logged while the transaction rolls back.
				NBSSQLiteInstrumentation.execSQL(db,
						delSql(tableName, createSQL(args, argsValue,
								args.length)));
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogX.getInstance().e(TAG, e.getMessage());
		} finally {
			db.endTransaction();
			close(db);
		}
	}
	
	/**
	 * 删除
	 * 
	 * @param tableName
	 *            表名,string拼接的where条件语句
	 */
	public void delete(String tableName, String str) {
		db = this.getWritableDatabase();
		db.beginTransaction();
		try {
			// str is placed verbatim after where, so it must be a complete, already escaped
			// condition; an empty str gives invalid SQL and the error is only logged.
			NBSSQLiteInstrumentation.execSQL(db, delSql(tableName, str));
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogX.getInstance().e(TAG, e.getMessage());
		} finally {
			db.endTransaction();
			close(db);
		}

	}

	/**
	 * 拼接where条件语句，单列时以or连接，多列时以and连接
	 */
	private String createSQL(String[] args, String[] argsValue, int length) {
		// Example: args {mp3Id}, values {a, b'c}, length 2 gives " mp3Id = 'a' or mp3Id = 'b''c'";
		// args {a, b}, values {1, 2} gives " a = '1' and b = '2'". A null value becomes the text
		// 'null' through string concatenation.
		StringBuffer sb = new StringBuffer(" ");
		if (args.length == 1) {
			for (int i = 0; i < length; i++) {
				sb.append(args[0] + " = '" + escapeValue(argsValue[i]) + "'");
				if (i < length - 1) {
					sb.append(" or ");
				}
			}
		} else {
			for (int i = 0; i < length; i++) {
				sb.append(args[i] + " = '" + escapeValue(argsValue[i]) + "'");
				if (i < length - 1) {
					sb.append(" and ");
				}
			}
		}
		return sb.toString();
	}

	// 转义单引号，避免值破坏拼接的sql语句
	private static String escapeValue(String value) {
		// For example it's becomes it''s, which SQLite reads back as it's; null passes through
		// unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	private String delSql(String tableName, String str) {
		// Builds "delete from <table> where <str>" with no check on either part.
		StringBuffer sb = new StringBuffer("delete from " + tableName
				+ " where " + str);
		return sb.toString();
	}

	/**
	 * Returns rows matching the raw selection, newest id first, or null if the query threw. The
	 * caller owns the Cursor and must close it, and the database is left open so the Cursor can
	 * still read.
	 */
	public Cursor query(String tableName, String selection, String orderBy) {
		Cursor c = null;
		db = this.getReadableDatabase();
		db.beginTransaction();
		try {
			c = NBSSQLiteInstrumentation.query(db, tableName, null, selection,
					null, null, null, ORDERBY_DESC);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogX.getInstance().e(TAG, e.getMessage());
		} finally {
			db.endTransaction();
		}
		return c;
	}

	/**
	 * 按条件查询所有
	 * 
	 * @param tableName
	 *            表名
	 * @return Cursor
	 */
	public Cursor query(String tableName, String string) {
		Cursor c = null;
		try {
			db = this.getReadableDatabase();
			db.beginTransaction();
			// A null string selects every row of the table.
			c = NBSSQLiteInstrumentation.query(db, tableName, null, string,
					null, null, null, ORDERBY_DESC);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogX.getInstance().e(TAG, e.getMessage());
		} finally {
			db.endTransaction();
		}
		return c;
	}

	/**
	 * 按条件查询所有
	 * 
	 * @param tableName
	 *            表名
	 * @param args
	 *            where 列
	 * @param argsValue
	 *            where 值
	 * @param columns
	 *            需要查询的列
	 * @return Cursor
	 */

	public Cursor query(String tableName, String[] args, String[] argsValue,
			String[] columns, String orderBy) {
		Cursor c = null;
		db = this.getReadableDatabase();
		db.beginTransaction();
		try {
			// Same three where cases as delete, and only one column with one value uses a bound
			// parameter; a null columns array returns all columns.
			if (args == null) {
				c = NBSSQLiteInstrumentation.query(db, tableName, columns,
						null, null, null, null, ORDERBY_DESC);

			} else if (args.length == 1) {
				if (argsValue.length == 1) {
					c = NBSSQLiteInstrumentation.query(db, tableName, columns,
							args[0] + "= ?", argsValue, null, null,
							ORDERBY_DESC);
				} else {
					c = NBSSQLiteInstrumentation.query(db, tableName, columns,
							createSQL(args, argsValue, argsValue.length), null,
							null, null, ORDERBY_DESC);

				}
			} else {
				c = NBSSQLiteInstrumentation.query(db, tableName, columns,
						createSQL(args, argsValue, args.length), null, null,
						null, ORDERBY_DESC);

			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogX.getInstance().e(TAG, e.getMessage());
		} finally {
			db.endTransaction();
		}
		return c;
	}

	/**
	 * 更新
	 * 
	 * @param tableName
	 *            表名,values cv,args列名 argsValue 参考值
	 * 
	 * */
	public void update(String tableName, ContentValues values, String[] args,
			String[] argsValue) {
		// Opened writable on each call and closed again in finally.
		db = this.getWritableDatabase();
		db.beginTransaction();
		try {
			if (args == null) {
				NBSSQLiteInstrumentation.update(db, tableName, values, null,
						null);

			} else if (args.length == 1) {
				if (argsValue.length == 1) {
					// Even the single-value case builds a quoted literal instead of binding it, so
					// the value goes through escapeValue.
					NBSSQLiteInstrumentation.update(db, tableName, values,
							args[0] + "='" + escapeValue(argsValue[0]) + "'", null);
				} else {
					NBSSQLiteInstrumentation.update(db, tableName, values,
							createSQL(args, argsValue, argsValue.length), null);
				}

			} else {
				NBSSQLiteInstrumentation.update(db, tableName, values,
						createSQL(args, argsValue, args.length), null);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogX.getInstance().e(TAG, e.toString());
		} finally {
			db.endTransaction();
			close(db);
		}
	}

	/**
	 * Closes any database the helper holds open through SQLiteOpenHelper.close; failures are only
	 * logged.
	 */
	public void closeDatabase() {
		try {
			super.close();
		} catch (Exception e) {
			LogX.getInstance().e(TAG, e.getMessage());
		}

	}

	/**
	 * Closes the given handle if it is open; the next getWritableDatabase or getReadableDatabase
	 * call reopens the database.
	 */
	public void close(SQLiteDatabase db) {
		try {
			if (db != null && db.isOpen()) {
				db.close();
				db = null;
			}
		} catch (Exception e) {
			LogX.getInstance().e(TAG, e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
}
