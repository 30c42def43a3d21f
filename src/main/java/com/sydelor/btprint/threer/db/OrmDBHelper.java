/*
 * Opens the SQLite database that stores print history and creates the PrintHistoryEntry table
 * through ORMLite when the database file is first created.
 */
package com.sydelor.btprint.threer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class OrmDBHelper extends OrmLiteSqliteOpenHelper {

    private static final String DB_NAME = "jx_print_history";    //数据库名称
    public static final int DB_VERSION = 1;   //Database version number

    /**
     * The databaseName and databaseVersion arguments are ignored; the constant DB_NAME and
     * DB_VERSION are always passed on.
     */
    public OrmDBHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, DB_NAME, factory, DB_VERSION);

    }

    public OrmDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            // Runs only when the database does not yet exist; a failure here is only printed, so
            // later DAO calls would hit a missing table.
            TableUtils.createTable(connectionSource, PrintHistoryEntry.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int i, int i1) {

    }


}
