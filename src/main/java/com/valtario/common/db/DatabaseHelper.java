/*
 * Defines the schema of the app's local SQLite database and plugs it into Android's
 * SQLiteOpenHelper create/upgrade lifecycle. onCreate builds only the menu table. The quest table
 * statement is a public constant that callers must execute themselves. Because both statements use
 * CREATE TABLE IF NOT EXISTS, running them against an existing file leaves the current tables and
 * rows untouched.
 */
package com.valtario.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    public static final int VERSION = 1;
    public static final String DB_NAME = "psvep_v2.db";
    private Context context;

    // 菜单表名
    public static final String MenuTableName = "menu_tab";
    // 菜单表
    public static final String MENU_SQL =
            "CREATE TABLE IF NOT EXISTS menu_tab (" +
                    "id TEXT," +
                    "menuIcon TEXT," +
                    "menuLevel INTEGER," +
                    "menuName TEXT," +
                    "menuFunc TEXT," +
                    "parentName TEXT," +
                    "parentId TEXT);";
    /**
     * Not final, but QUEAT_SQL copies this value once, when the class is initialised, so
     * reassigning it later does not change the table that QUEAT_SQL creates.
     */
    public static String QueatTableName = "quest_tab";
    // 各类时间问卷
    public static final String QUEAT_SQL =
            "CREATE TABLE IF NOT EXISTS " + QueatTableName + " (" +
                    "questid TEXT, " +
                    "questtype TEXT, " +
                    "currlocation TEXT," +
                    "questorder TEXT," +
                    "queststate TEXT," +
                    "sign TEXT);";

    /**
     * Opens the default database file DB_NAME at schema VERSION with the default cursor factory.
     */
    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
        this.context = context;
    }

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                          int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(MENU_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Re-running onCreate only creates tables that are missing. An existing menu_tab keeps its
        // old columns, so a schema change needs explicit ALTER or DROP statements here.
        onCreate(db);
    }
}
