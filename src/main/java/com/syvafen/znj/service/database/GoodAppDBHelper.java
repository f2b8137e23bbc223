/*
 * Keeps a table of apps, "table_goodApp", matched by package name and stored through a DBHelper
 * created on first use. Each public method first calls initDownloadDBHelper and then does its
 * database work while holding a lock on one static object, so calls from any instance or thread
 * run one at a time. addToDB updates the row that matches the item's package or inserts a new one,
 * and writes the row id back into the item. getAllGoodApp returns the rows as a list with decoded
 * icons, and getSimpAppsFromDb returns them as a map by package without icons. Rows are deleted by
 * package or all at once.
 */
package com.syvafen.znj.service.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.syvafen.znj.logic.model.GoodAppItem;
import com.syvafen.znj.util.BMapUtil;
import com.syvafen.znj.util.LogX;

import java.util.ArrayList;
import java.util.HashMap;

import org.kymjs.aframe.utils.StringUtils;

public class GoodAppDBHelper {

    private static final String TAG = "===GoodAppDBHelper===";
    /**
     * Column read back into item.id and used as the key when addToDB updates an existing row.
     */
    public static final String ID = "id";

    public static final String GOOD_APP_NAME = "gAppName";
    public static final String GOOD_APP_VERSION = "gAppVersion";
    public static final String GOOD_APP_ICON = "gAppIcon";
    public static final String GOOD_APP_PACKAGE = "gAppPackage";

    /**
     * Static, so every GoodAppDBHelper instance shares this one lock.
     */
    private static Object synObj = new Object();

    /**
     * Stays null until the first call to initDownloadDBHelper, then is reused by every later call
     * on this instance.
     */
    private DBHelper db = null;

    /**
     * Once db is set, the context is ignored; a null context on first use kills the process
     * instead of creating the helper.
     */
    public void initDownloadDBHelper(Context context) {
        if (db == null) {
            if (context == null) { // 退出
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            db = new DBHelper(context);
        }
    }

    /**
     * A null item does nothing; otherwise item.id is set to the row id on success or to 0 when an
     * exception is thrown.
     */
    public void addToDB(Context context, GoodAppItem item) {
        if (item != null) {
            initDownloadDBHelper(context);

            synchronized (synObj) {
                Cursor cursor = null;
                StringBuffer sb = new StringBuffer();
                // escape single quotes so the package name stays a literal in the where clause
                sb.append(GOOD_APP_PACKAGE).append("=").append("'")
                        .append(String.valueOf(item.packageName).replace("'", "''")).append("'");

                try {
                    // If the query returns a null cursor, nothing is written and item.id keeps its
                    // previous value.
                    cursor = db.query("table_goodApp", sb.toString());
                    if (cursor != null) {
                        ContentValues values = new ContentValues();
                        values.put(GOOD_APP_NAME, item.appName);
                        values.put(GOOD_APP_VERSION, item.version);
                        values.put(GOOD_APP_PACKAGE, item.packageName);

                        // The icon key is added only when the bitmap converts to bytes, so the
                        // values can lack an icon.
                        byte[] bytes = BMapUtil.setBitmap2Byte(item.appIcon);
                        if (bytes != null) {
                            values.put(GOOD_APP_ICON, bytes);
                        }

                        // With duplicate rows for one package, only the first row the cursor
                        // returns is updated.
                        if (cursor.getCount() > 0) { // 存在时，更新
                            cursor.moveToFirst();
                            int id = cursor.getInt(cursor.getColumnIndex(ID));
                            // Matches the row by its id column, passed as text, for example id 7
                            // becomes "7".
                            db.update("table_goodApp", values, new String[] {ID}, new String[] {id + ""});
                            item.id = Long.valueOf(id + "");
                        } else {
                            item.id = db.insert("table_goodApp", values);
                        }
                    }
                } catch (Exception e) {
                    // Any failure in the query, conversion, update or insert leaves the item with
                    // id 0.
                    item.id = 0l;
                    LogX.getInstance().e(TAG, e.toString());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
    }

    /**
     * Returns null when the query gives no cursor, an empty list when there are no rows, and
     * otherwise one item per row with its icon decoded.
     */
    public ArrayList<GoodAppItem> getAllGoodApp(Context context) {
        ArrayList<GoodAppItem> objList = null;
        initDownloadDBHelper(context);

        synchronized (synObj) {
            objList = new ArrayList<GoodAppItem>();
            Cursor cursor = db.query("table_goodApp", null, null, null, null);
            if (cursor == null) {
                // Callers must treat null, which means no cursor, apart from an empty list, which
                // means no rows.
                return null;
            } else {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    do {
                        GoodAppItem item = new GoodAppItem();
                        item.id = cursor.getLong(cursor.getColumnIndex(ID));
                        item.appName = cursor.getString(cursor.getColumnIndex(GOOD_APP_NAME));
                        item.version = cursor.getString(cursor.getColumnIndex(GOOD_APP_VERSION));
                        item.packageName = cursor.getString(cursor.getColumnIndex(GOOD_APP_PACKAGE));

                        byte[] bytes = cursor.getBlob(cursor.getColumnIndex(GOOD_APP_ICON));
                        item.appIcon = BMapUtil.getBitmapByte(bytes);
                        objList.add(item);
                    } while (cursor.moveToNext());
                }
            }

            if (cursor != null) {
                cursor.close();
            }
        }

        return objList;
    }

    public void deleteByPackage(Context context, String packageName) {
        // A null or empty package name deletes nothing.
        if (!StringUtils.isEmpty(packageName)) {
            initDownloadDBHelper(context);

            synchronized (synObj) {
                StringBuffer sb = new StringBuffer();
                // escape single quotes so the package name stays a literal in the where clause
                sb.append(GOOD_APP_PACKAGE).append("=").append("'")
                        .append(packageName.replace("'", "''")).append("'");
                db.delete("table_goodApp", sb.toString());
            }
        }
    }

    public void deleteAll(Context context) {
        initDownloadDBHelper(context);
        synchronized (synObj) {
            StringBuffer sb = new StringBuffer();
            // Builds the where clause "1=1", which is true for every row, so the whole table is
            // cleared.
            sb.append("1").append("=").append("1");
            db.delete("table_goodApp", sb.toString());
        }
    }

    /**
     * Reads id, name, version and package but not the icon, so appIcon stays at its default in
     * each returned item.
     */
    public HashMap<String, GoodAppItem> getSimpAppsFromDb(Context context) {

        initDownloadDBHelper(context);
        synchronized (synObj) {
            HashMap<String, GoodAppItem> hashmap = new HashMap<String, GoodAppItem>();
            Cursor cursor = db.query("table_goodApp", null, null, null, null);
            if (cursor == null) {
                return null;
            } else {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        GoodAppItem item = new GoodAppItem();
                        item.id = cursor.getLong(cursor.getColumnIndex(ID));
                        item.appName = cursor.getString(cursor.getColumnIndex(GOOD_APP_NAME));
                        item.version = cursor.getString(cursor.getColumnIndex(GOOD_APP_VERSION));
                        item.packageName = cursor.getString(cursor.getColumnIndex(GOOD_APP_PACKAGE));
                        // Keyed by package name, so when two rows share a package the later row
                        // replaces the earlier one.
                        hashmap.put(item.packageName, item);
                    } while (cursor.moveToNext());
                }
            }

            if (cursor != null) {
                cursor.close();
            }

            return hashmap;
        }
    }
}
