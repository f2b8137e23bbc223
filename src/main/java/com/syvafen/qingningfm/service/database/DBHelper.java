/*
 * Wraps one on-device SQLite file in an SQLiteOpenHelper and offers generic insert, delete, query
 * and update calls that take the table name as an argument. onCreate builds the download table and
 * the play-list cache table, onUpgrade adds only the play-list table, and onUpgradeColmn can
 * rebuild a table through a temporary copy. Each data method fetches the database again into the
 * shared db field and wraps its one operation in a transaction. Any exception is logged and not
 * rethrown, and the transaction is ended without being marked successful, so the change rolls
 * back. Where conditions are either bound with ? or built as quoted literals by createSQL and
 * escapeSql, and queries return an open Cursor that the caller closes.
 */
package com.syvafen.qingningfm.service.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.syvafen.znj.util.LogX;

/**
 * The db field is shared by every method and replaced on each call, so it always refers to the
 * database handed out most recently.
 */
public class DBHelper extends SQLiteOpenHelper {
	/** 日志 */
	private static final String TAG = "DBHelper";
	
	/** 数据库名称 */
	private static final String DATABASE_NAME = "QNFMDb.db";

	/** 数据库版本号 */
	private static final int DATABASE_VERSION = 5;

	/** 数据库 */
	private SQLiteDatabase db = null;
	
	public DBHelper(Context context) {
		// The null CursorFactory gives standard cursors, and this version number decides whether
		// the first open runs onCreate or onUpgrade.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}


	/**
	 * 数据库创建的方法
	 * 
	 * @param db
	 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Both tables are created in one transaction: if either statement throws, the error is
		// logged, setTransactionSuccessful is skipped and endTransaction rolls both back.
		db.beginTransaction();
		try {
            // db is declared as SQLiteDatabase, so for any non-null db this test is true and the
            // NBSSQLiteInstrumentation branch runs; every database call below repeats this
            // pattern.
            if (!(db instanceof SQLiteDatabase)) {
                // id is the integer primary key, and downloadPath is the only column declared not
                // null, so an insert without it fails.
                db.execSQL("create table if not exists table_mydownLoad" + "(id Integer primary key,mp3Id text,categoryId text,"
                        + "categoryTitle text," + "singerName text," + "mp3Name text," + "downloadPath text not null," + "mp3Size long,"
                        + "mp3SavePath text," + "mp3AlbumUrl text," + "status Integer," + "downloadedTime long)");
            } else {
                NBSSQLiteInstrumentation.execSQL(db, "create table if not exists table_mydownLoad" + "(id Integer primary key,mp3Id text,categoryId text,"
                        + "categoryTitle text," + "singerName text," + "mp3Name text," + "downloadPath text not null," + "mp3Size long,"
                        + "mp3SavePath text," + "mp3AlbumUrl text," + "status Integer," + "downloadedTime long)");
            }

            if (!(db instanceof SQLiteDatabase)) {
                // The play-list cache holds one JSON string per category and page number.
                db.execSQL("create table if not exists " + TABLE_PLAY_LIST + "(id Integer primary key," + "categoryId text," + "pageNum Integer,"
                        + "jsonStr text)");
            } else {
                NBSSQLiteInstrumentation.execSQL(db, "create table if not exists " + TABLE_PLAY_LIST + "(id Integer primary key," + "categoryId text," + "pageNum Integer,"
                        + "jsonStr text)");
            }

            db.setTransactionSuccessful();
		} catch (Exception e) {
			// Only the message is logged, so the code that triggered onCreate sees no error.
			LogX.getInstance().e(TAG, e.getMessage());
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * 新增列必须在表最后面加。添加新表
	 * @param db
	 * @param oldVersion
	 * @param newVerison
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVerison) {
		LogX.getInstance().e(TAG, "oldVersion =="+oldVersion+"   newVerison=="+newVerison);
		// Any rise in version, for example from 3 to 5, runs the same single step: it creates the
		// play-list table if it is absent and leaves existing tables and rows untouched.
		if (oldVersion < newVerison) {
			db.beginTransaction();
			try {
                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL("create table if not exists " + TABLE_PLAY_LIST + "(id Integer primary key," + "categoryId text," + "pageNum Integer,"
                            + "jsonStr text)");
                } else {
                    NBSSQLiteInstrumentation.execSQL(db, "create table if not exists " + TABLE_PLAY_LIST + "(id Integer primary key," + "categoryId text," + "pageNum Integer,"
                            + "jsonStr text)");
                }
				db.setTransactionSuccessful();
			} catch (Exception e) {
				LogX.getInstance().e(TAG, e.getMessage());
				
			} finally {
				db.endTransaction();
			}
		}
	}
	
	/**
	 * 重建表结构，并把旧表数据迁移到新表中
	 * @param db
	 * @param backupTable 要重建的表名
	 * @param backupTableCreateFormatStrs 新表的字段定义
	 * @param newTableCreateTpl 从旧数据中读取的字段
	 * @param newColumns 写入新表的字段
	 */
	protected void onUpgradeColmn(SQLiteDatabase db, String backupTable, String backupTableCreateFormatStrs,
                                  String newTableCreateTpl, String newColumns) {
		// The steps must run in this order: copy, drop, recreate with the new definition, copy the
		// chosen columns back, drop the copy. No transaction is opened here, so the five
		// statements commit together only if the caller already has one open.
		String backupTableName = "table_test_temp";
        // create table as select copies the rows and column values but not keys or constraints,
        // which is enough for a holding table.
        String createTable = "create table if not exists " + backupTableName + " as select * from " + backupTable;
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(createTable);
        } else {
            NBSSQLiteInstrumentation.execSQL(db, createTable);
        }
        String dropTable = "drop table if exists " + backupTable;
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(dropTable);
        } else {
            NBSSQLiteInstrumentation.execSQL(db, dropTable);
        }
        String sql = "create table if not exists " + backupTable + "(" + backupTableCreateFormatStrs + ")";
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL(db, sql);
        }
        // For example, with definition "id integer primary key, a text, b text" and both column
        // lists "id, a", this runs insert into t (id, a) select id, a from table_test_temp, and b
        // is left null in every row.
        String sql1 = "insert into " + backupTable + " (" + newColumns + ")" + " select " + newTableCreateTpl + " from "
                + backupTableName;
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql1);
        } else {
            NBSSQLiteInstrumentation.execSQL(db, sql1);
        }
        // Dropping the copy last keeps the old rows until the insert has worked; if the insert
        // throws, the exception reaches the caller and the copy remains.
        String backupTableDrop = "drop table if exists " + backupTableName;
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(backupTableDrop);
        } else {
            NBSSQLiteInstrumentation.execSQL(db, backupTableDrop);
        }
	}
	
	/**
	 * 向数据库表中插入数据
	 * 
	 * @param tableName 插入数据库中表名
	 * @param values 向表中插入的数据
	 * @return result
	 */
	public long insert(String tableName, ContentValues values) {
		// 0 is only a starting value: a finished insert replaces it with the new row id or -1, and
		// an exception sets -1.
		long result = 0;

		// Each write opens the database and commits. The shared database stays open for other
		// users and is closed by closeDatabase. The shared db field is overwritten on every call.
		db = this.getWritableDatabase();
		db.beginTransaction();

		try {
            if (!(db instanceof SQLiteDatabase)) {
                result = db.insert(tableName, null, values);
            } else {
                result = NBSSQLiteInstrumentation.insert(db, tableName, null, values);
            }
			db.setTransactionSuccessful();
			LogX.getInstance().d(TAG, tableName + " ::Insert: Insert Success!!");
		} catch (Exception e) {
			LogX.getInstance().d(TAG, tableName + " ::Insert: Insert Error!! " + e.toString());
			result = -1;
		} finally {
			db.endTransaction();
		}
		return result;
	}

	//=================================删除数据库中数据=====================start=================
	/**
	 * 删除
	 *
	 * @param tableName
	 * @param whereColnum
	 * @param whereArgs
	 */
	public void delete(String tableName, String[] whereColnum,
			String[] whereArgs) {
		db = this.getWritableDatabase();
		db.beginTransaction();
		try {
			// A null whereColnum deletes every row of the table.
			if (whereColnum == null) {
                if (!(db instanceof SQLiteDatabase)) {
                    db.delete(tableName, null, null);
                } else {
                    NBSSQLiteInstrumentation.delete(db, tableName, null, null);
                }
			} else if (whereColnum.length == 1) {
				// One column and one value: the value is bound to ?, so it needs no escaping.
				if (whereArgs.length == 1) {
                    if (!(db instanceof SQLiteDatabase)) {
                        db.delete(tableName, whereColnum[0] + " = ?", whereArgs);
                    } else {
                        NBSSQLiteInstrumentation.delete(db, tableName, whereColnum[0] + " = ?", whereArgs);
                    }
				} else {
                    // One column with several values: createSQL joins them with or, so {"mp3Id"}
                    // and {"a","b"} give delete from t where  mp3Id = 'a' or mp3Id = 'b'.
                    if (!(db instanceof SQLiteDatabase)) {
                        db.execSQL(delSql(tableName,
                                createSQL(whereColnum, whereArgs, whereArgs.length)));
                    } else {
                        NBSSQLiteInstrumentation.execSQL(db, delSql(tableName,
                                createSQL(whereColnum, whereArgs, whereArgs.length)));
                    }
				}
			} else {
                // With several columns, column i is paired with value i and the pairs are joined
                // with and. A whereArgs shorter than whereColnum throws
                // ArrayIndexOutOfBoundsException, which is logged, and the delete rolls back.
                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL(delSql(tableName,
                            createSQL(whereColnum, whereArgs, whereColnum.length)));
                } else {
                    NBSSQLiteInstrumentation.execSQL(db, delSql(tableName,
                            createSQL(whereColnum, whereArgs, whereColnum.length)));
                }
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogX.getInstance().e(TAG, e.getMessage());
		} finally {
			db.endTransaction();
		}
	}

	
	/**
	 * 按条件删除数据
	 * 
	 * @param tableName
	 * @param whereArgs 删除条件
	 */
	public void delete(String tableName, String whereArgs) {
		db = this.getWritableDatabase();
		db.beginTransaction();
		try {
            if (!(db instanceof SQLiteDatabase)) {
                // whereArgs is raw condition text placed after where without escaping, so any
                // values in it must already be quoted. A null condition gives where null, which
                // matches no rows.
                db.execSQL(delSql(tableName, whereArgs));
            } else {
                NBSSQLiteInstrumentation.execSQL(db, delSql(tableName, whereArgs));
            }
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogX.getInstance().e(TAG, e.getMessage());
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * 拼接where条件：单个字段时用or连接多个值，多个字段时用and连接
	 * 
	 * @param whereColnum
	 * @param whereArgs
	 * @param length
	 * @return
	 */
	private String createSQL(String[] whereColnum, String[] whereArgs,
			int length) {
		// The leading space keeps the condition apart from the where keyword that delSql adds.
		StringBuffer stb = new StringBuffer(" ");
		// With one column, length counts values and each value is compared to that same column.
		// With several columns, length counts columns, and column i is matched with value i.
		if (whereColnum.length == 1) {
			for (int i = 0; i < length; i++) {
				stb.append((whereColnum[0] + " = '" + escapeSql(whereArgs[i]) + "'"));
				if (i < length - 1) {
					stb.append(" or ");
				}
			}
		} else {
			// For example, {"categoryId","pageNum"} with {"7","2"} gives  categoryId = '7' and
			// pageNum = '2'; every value is compared as quoted text.
			for (int i = 0; i < length; i++) {
				stb.append((whereColnum[i] + " = '" + escapeSql(whereArgs[i]) + "'"));
				if (i < length - 1) {
					stb.append(" and ");
				}
			}
		}

		return stb.toString();
	}

	/**
	 * 转义字符串字面量中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubling a quote keeps it inside the SQL literal, so it's becomes it''s. String.valueOf
		// turns a null value into the text null, which is then compared as the string 'null', not
		// as SQL NULL.
		return String.valueOf(value).replace("'", "''");
	}

	private String delSql(String tableName, String strSql) {
		// For example, delSql("t", "id = 3") returns delete from t where id = 3.
		StringBuffer strBuffer = new StringBuffer("delete from " + tableName
				+ " where " + strSql);
		return strBuffer.toString();
	}

	/**
	 * Newest-first order for the two-argument query: rows with the largest id come first.
	 */
	private static final String ORDERBY_DESC = " id desc";
	/**
	 * 查询数据信息
	 * 
	 * @param tableName 查询表的ID(比如查询的表名)
	 * @param string 查询条件
	 * @return 数据表的数据
	 */
	public Cursor query(String tableName, String string, String orderBy) {
		// Stays null when the query throws; otherwise the cursor is open and closing it is left to
		// the caller.
		Cursor cursor = null;

		// A read also opens a transaction, and it is ended before the cursor is returned, so the
		// caller reads the cursor outside it.
		db = this.getReadableDatabase();
		db.beginTransaction();

		try {
            if (!(db instanceof SQLiteDatabase)) {
                // Rows come back in the order the caller gives.
                cursor = db.query(tableName, null, string, null, null, null, orderBy);
            } else {
                // string is a raw selection with no bound arguments; null selects every row.
                cursor = NBSSQLiteInstrumentation.query(db, tableName, null, string, null, null, null, orderBy);
            }
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogX.getInstance().e(TAG, e.getMessage());
		} finally {
			db.endTransaction();
		}
		return cursor;
	}
	
	/**
	 * 查询数据信息
	 * 
	 * @param tableName 查询表的ID(比如查询的表名)
	 * @param string 查询条件
	 * @return 数据表的数据
	 */
	public Cursor query(String tableName, String string) {
		Cursor cursor = null;

		db = this.getReadableDatabase();
		db.beginTransaction();

		try {
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.query(tableName, null, string, null, null, null, ORDERBY_DESC);
            } else {
                cursor = NBSSQLiteInstrumentation.query(db, tableName, null, string, null, null, null, ORDERBY_DESC);
            }
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogX.getInstance().e(TAG, e.getMessage());
		} finally {
			db.endTransaction();
		}
		return cursor;
	}
	
	/**
	 * 查询数据信息
	 * 
	 * @param tableName 查询表的ID(比如查询的表名)
	 * @param whereColnum 约束条件字段名称
	 * @param whereArgs 约束条件字段值
	 * @param column 查询字段
	 * @return 数据表的数据
	 */
	public Cursor query(String tableName, String[] whereColnum, String[] whereArgs,
			String[] column, String orderBy) {

		// A null column array returns every column, and a null whereColnum drops the condition
		// entirely.
		Cursor cursor = null;

		db = this.getReadableDatabase();
		db.beginTransaction();

		try {
			if (whereColnum == null) {
                if (!(db instanceof SQLiteDatabase)) {
                    cursor = db.query(tableName, column, null, null, null,
                            null, orderBy);
                } else {
                    cursor = NBSSQLiteInstrumentation.query(db, tableName, column, null, null,
                            null, null, orderBy);
                }
			} else if (whereColnum.length == 1) {
				// A single value is bound to ? as in delete, and the selection reads, for example,
				// mp3Id= ?.
				if (whereArgs.length == 1) {
                    if (!(db instanceof SQLiteDatabase)) {
                        cursor = db.query(tableName, column, whereColnum[0]
                                + "= ?", whereArgs, null, null, orderBy);
                    } else {
                        cursor = NBSSQLiteInstrumentation.query(db, tableName, column, whereColnum[0]
                                + "= ?", whereArgs, null, null, orderBy);
                    }
				} else {
                    // Several values for one column are joined with or by createSQL and are quoted
                    // and inlined, not bound.
                    if (!(db instanceof SQLiteDatabase)) {
                        cursor = db.query(tableName, column, createSQL(
                                whereColnum, whereArgs, whereArgs.length), null,
                                null, null, orderBy);
                    } else {
                        cursor = NBSSQLiteInstrumentation.query(db, tableName, column, createSQL(
                                whereColnum, whereArgs, whereArgs.length), null,
                                null, null, orderBy);
                    }
				}
			} else {
                // Several columns are paired by index and joined with and; whereArgs must hold at
                // least whereColnum.length values.
                if (!(db instanceof SQLiteDatabase)) {
                    cursor = db.query(tableName, column, createSQL(whereColnum,
                            whereArgs, whereColnum.length), null, null, null,
                            orderBy);
                } else {
                    cursor = NBSSQLiteInstrumentation.query(db, tableName, column, createSQL(whereColnum,
                            whereArgs, whereColnum.length), null, null, null,
                            orderBy);
                }
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogX.getInstance().e(TAG, e.getMessage());
		} finally {
			db.endTransaction();
		}
		return cursor;
	}
	
	//=========================修改数据库中数据===========start=========================
	
	/**
	 * 修改数据
	 * 
	 * @param tableName 表名
	 * @param values 修改的value值
	 * @param whereColnum 修改的约束条件名
	 * @param whereArgs 修改的约束条件值
	 */
	public void update(String tableName, ContentValues values, String[] whereColnum,
			String[] whereArgs) {
		db = this.getWritableDatabase();
		db.beginTransaction();
		try {
			// A null whereColnum applies values to every row of the table.
			if (whereColnum == null) {
                if (!(db instanceof SQLiteDatabase)) {
                    db.update(tableName, values, null, null);
                } else {
                    NBSSQLiteInstrumentation.update(db, tableName, values, null, null);
                }
			} else if (whereColnum.length == 1) {
				// Unlike delete and query, a single value is inlined as an escaped, quoted literal
				// instead of being bound, so {"a'b"} gives mp3Id='a''b'.
				if (whereArgs.length == 1) {
                    if (!(db instanceof SQLiteDatabase)) {
                        db.update(tableName, values, whereColnum[0] + "='"
                                + escapeSql(whereArgs[0]) + "'", null);
                    } else {
                        NBSSQLiteInstrumentation.update(db, tableName, values, whereColnum[0] + "='"
                                + escapeSql(whereArgs[0]) + "'", null);
                    }
				} else {
                    if (!(db instanceof SQLiteDatabase)) {
                        db.update(tableName, values, createSQL(whereColnum,
                                whereArgs, whereArgs.length), null);
                    } else {
                        NBSSQLiteInstrumentation.update(db, tableName, values, createSQL(whereColnum,
                                whereArgs, whereArgs.length), null);
                    }
				}
			} else {
                if (!(db instanceof SQLiteDatabase)) {
                    db.update(tableName, values, createSQL(whereColnum,
                            whereArgs, whereColnum.length), null);
                } else {
                    NBSSQLiteInstrumentation.update(db, tableName, values, createSQL(whereColnum,
                            whereArgs, whereColnum.length), null);
                }
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// Logs toString, which includes the exception class, where the other handlers log only
			// getMessage.
			LogX.getInstance().e(TAG, e.toString());
		} finally {
			db.endTransaction();
		}
	}
	
//=========================修改数据库中数据=============end================================
	
	/**
	 * 关闭数据库
	 */
	public void closeDatabase() {
		try {
			// SQLiteOpenHelper.close closes the database the helper opened. The db field keeps its
			// last reference, and the next getWritableDatabase or getReadableDatabase call opens
			// the file again.
			close();
		} catch (Exception e) {
			LogX.getInstance().e(TAG, e.getMessage());
		}
	}
	
	/**
	 * 关闭数据库
	 */
    public void close(SQLiteDatabase db) {
		// The parameter shadows the db field, so only the handle passed in is closed and the field
		// stays set.
		try {
			// Closing an already closed database is skipped. Exceptions are logged instead of
			// being passed on to the caller.
			if (db != null && db.isOpen()) {
				db.close();
				// This clears only the local parameter, which keeps the finally block from closing
				// the same handle a second time.
				db = null;
			}
		} catch (Exception e) {
			LogX.getInstance().e(TAG, e.toString());
		} finally {
			// db is still non-null here when it was passed in already closed or when the first
			// close threw, and close is then called on it again; an exception from this call is
			// not caught.
			if (db != null) {
				db.close();
			}
		}
	}

    /**
     * 播放列表缓存表
     */
    public static final String TABLE_PLAY_LIST = "table_play_list";

    /**
     * 下载列表
     */
    public static final String TABLE_MYDOWNLOAD = "table_mydownLoad";

    /***
     *播放历史记录表
     */
    static final String TABLE_PLAYHISTORY = "playhistory";
}
