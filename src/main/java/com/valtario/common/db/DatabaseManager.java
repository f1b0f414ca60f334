/*
 * A process-wide singleton wraps one SQLiteOpenHelper and shares a single writable connection,
 * counted by mOpenCounter. initializeInstance must run before getInstance, which throws otherwise.
 * Every data method calls openDatabase, works through the mDatabase field and calls closeDatabase
 * in the same call, so these calls stay balanced and the connection closes only when the last user
 * is done. createMenuTab rebuilds the menu table from a list inside one transaction, and
 * getMenuByLevel reads rows back for one menu level.
 */
package com.valtario.common.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.valtario.common.bean.MenuInfo;
import com.valtario.common.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {
    private static DatabaseManager instance;
    private static SQLiteOpenHelper mDatabaseHelper;
    private SQLiteDatabase mDatabase;
    private AtomicInteger mOpenCounter = new AtomicInteger();
    private static SharedPreferences sp;
    private static Context context;

    /**
     * Context and sp are replaced on every call, but the helper is stored only on the first call.
     * Later calls that pass a different helper keep using the first one.
     */
    public static synchronized void initializeInstance(SQLiteOpenHelper helper, Context mContext) {
        context = mContext;
        sp = context.getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
        if (instance == null) {
            instance = new DatabaseManager();
            mDatabaseHelper = helper;
        }
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName()
                    + " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    /**
     * Reference counting: the first caller opens the connection and nested or concurrent callers
     * get the same object. Example: two opens raise the count to 2; the first close drops it to 1
     * and the connection stays open; the second close drops it to 0 and closes it.
     */
    public synchronized SQLiteDatabase openDatabase() {
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    /**
     * Each call must match an earlier openDatabase. Only the transition to zero closes the
     * connection, so an extra close pushes the count below zero and later opens would never reach
     * 1 again.
     */
    public synchronized void closeDatabase() {
        if (mOpenCounter.decrementAndGet() == 0) {
            mDatabase.close();
        }
    }

    /**
     * 创建表并自动关闭
     *
     * @param SQl
     */
    public void table(String SQl) {
        // The returned database is ignored because execSQL runs on mDatabase, which openDatabase
        // has just set.
        openDatabase();
        mDatabase.execSQL(SQl);
        closeDatabase();
    }

    /**
     * 增删改
     *
     * @param sql
     * @param args
     */
    public void execIUD(String sql, Object[] args) {
        openDatabase();
        // The values in args bind to the ? placeholders in order. Any SQLException propagates to
        // the caller, and closeDatabase is then skipped.
        mDatabase.execSQL(sql, args);
        closeDatabase();
    }

    public void deleteAllData(String tableName) {
        openDatabase();
        // A null where clause deletes every row but keeps the table.
        mDatabase.delete(tableName, null, null);
        closeDatabase();
    }

    /**
     * A null name returns false before the counter is touched.
     */
    public boolean tableIsExist(String tableName) {
        boolean result = false;
        if (tableName == null) {
            return false;
        }
        openDatabase();
        Cursor cursor = null;
        try {
            // Looks up sqlite_master by the trimmed name, so " menu_tab " matches menu_tab. Any
            // exception leaves the result false.
            String sql = "select count(*) as c from Sqlite_master  where type ='table' and name =?";
            cursor = mDatabase.rawQuery(sql, new String[]{tableName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();

        }
        return result;
    }

    /**
     * 判断某张表中是否存在某列
     *
     * @param db
     * @param tableName  表名
     * @param columnName 列名
     */
    public boolean checkColumnExist(SQLiteDatabase db, String tableName
            , String columnName) {
        // Works on the caller's connection and never changes the counter, so it can run inside
        // onCreate or onUpgrade, or while a connection is already open.
        boolean result = false;
        Cursor cursor = null;
        try {
            //查询一行
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0"
                    , null);
            // LIMIT 0 returns no rows but the cursor still carries the column names, so
            // getColumnIndex returns -1 exactly when the column is absent.
            result = cursor != null && cursor.getColumnIndex(columnName) != -1;
        } catch (Exception e) {
            Log.e("DB", "checkColumnExists1..." + e.getMessage());
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 判断某张表中是否存在某列
     *
     * @param tableName  表名
     * @param columnName 列名
     */
    public boolean checkColumnExist(String tableName
            , String columnName) {
        boolean result = false;
        Cursor cursor = null;
        // Same check as the overload above, but it opens and releases the shared connection around
        // the query.
        openDatabase();
        try {
            //查询一行
            cursor = mDatabase.rawQuery("SELECT * FROM " + tableName + " LIMIT 0"
                    , null);
            result = cursor != null && cursor.getColumnIndex(columnName) != -1;
        } catch (Exception e) {
            Log.e("DB", "checkColumnExists1..." + e.getMessage());
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }
        return result;
    }

    /**
     * 插入菜单数据
     *
     * @param lists
     */
    public void createMenuTab(List<MenuInfo> lists) {
        openDatabase();
        try {
            // Dropping and recreating the table leaves only the rows from the new list. These two
            // statements run before the transaction begins, so they are kept even if a later
            // insert fails, and the table is then left empty.
            mDatabase.execSQL("DROP TABLE IF EXISTS " + DatabaseHelper.MenuTableName);
            mDatabase.execSQL(DatabaseHelper.MENU_SQL);
            Utils.E("数据表成功创建\n");
            // All inserts commit together. If an insert throws, setTransactionSuccessful is
            // skipped and endTransaction rolls back every row.
            mDatabase.beginTransaction();
            for (int i = 0; i < lists.size(); i++) {
                MenuInfo menu = lists.get(i);
                insertItem(menu);
            }
            mDatabase.setTransactionSuccessful();
        } catch (SQLException ex) {
            Utils.E("数据表创建错误\n" + ex.toString() + "\n");
        } finally {
            // A failure in DROP or CREATE happens before beginTransaction, and ending a
            // transaction that was never begun would throw.
            if (mDatabase.inTransaction()) {
                mDatabase.endTransaction();
            }
            closeDatabase();
        }
    }

    /**
     * Assumes the connection is already open, so it is meant to be called only from inside
     * createMenuTab's open session and transaction.
     */
    private void insertItem(MenuInfo menu) {
        String MENU_INSERT_SQL =
                "insert into menu_tab (id,menuIcon,menuLevel,menuName,menuFunc,parentName,parentId) " +
                        "values(?,?,?,?,?,?,?)";
        mDatabase.execSQL(MENU_INSERT_SQL, new Object[]{menu.getId(), menu.getMenuIcon(), menu.getMenuLevel(),
                menu.getMenuName(), menu.getMenuFunc(), menu.getParentName(), menu.getParentId()});
    }

    /**
     * 获取菜单数据表数据
     */
    public List<MenuInfo> getMenuByLevel(String[] selectionArgs) {
        openDatabase();
        List<MenuInfo> menulist = new ArrayList<MenuInfo>();
        Cursor cursor = null;
        try {
            // selectionArgs binds the single placeholder, for example {"1"} for top-level items.
            // Only name, icon, function and parent name are copied, so id, level and parentId stay
            // unset on the returned objects. An exception part-way through returns the rows read
            // so far.
            cursor = mDatabase.rawQuery("SELECT * FROM " + DatabaseHelper.MenuTableName +
                    " WHERE menuLevel = ?", selectionArgs);
            while (cursor.moveToNext()) {
                MenuInfo menu = new MenuInfo();
                String menuName = cursor.getString(cursor.getColumnIndex("menuName"));
                String menuIcon = cursor.getString(cursor.getColumnIndex("menuIcon"));
                String menuFunc = cursor.getString(cursor.getColumnIndex("menuFunc"));
                String parentName = cursor.getString(cursor.getColumnIndex("parentName"));
                menu.setMenuName(menuName);
                menu.setMenuIcon(menuIcon);
                menu.setMenuFunc(menuFunc);
                menu.setParentName(parentName);
                menulist.add(menu);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return menulist;
    }

    /**
     * Existing data in the named table is discarded before sql runs. A failure is logged, not
     * thrown.
     */
    public void creatTable(String table, String sql) {
        openDatabase();
        try {
            mDatabase.execSQL("DROP TABLE IF EXISTS " + table);
            mDatabase.execSQL(sql);
            Utils.E("数据表成功创建\n");
        } catch (SQLException ex) {
            Utils.E("数据表创建错误\n" + ex.toString() + "\n");
        } finally {
            closeDatabase();
        }
    }
}
