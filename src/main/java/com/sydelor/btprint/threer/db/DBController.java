/*
 * Wraps ORMLite DAO calls on the PrintHistoryEntry table, which OrmDBHelper creates, behind a
 * shared instance. Each method fetches the DAO, runs one insert, update, query or delete, and
 * catches SQLException by printing it. Queries then return null, so callers must handle null as
 * well as an empty list. Every method except the two deletes is synchronized on the instance.
 */
package com.sydelor.btprint.threer.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DBController {
    private Context mContext;
    private static DBController instance;
    private OrmDBHelper mDBHelper;

    public DBController(Context context) {
        this.mContext = context;
        mDBHelper = new OrmDBHelper(mContext);
    }

    /**
     * The first caller's context is kept for the life of the instance; later calls reuse it
     * whatever context they pass.
     */
    public static DBController getInstance(Context context) {
        if (instance == null) {
            instance = new DBController(context);
        }
        return instance;
    }

    /**
     * createOrUpdate inserts the entry when its id is absent and otherwise overwrites the existing
     * row.
     */
    public synchronized void newOrUpdate(PrintHistoryEntry entry){
        try {
            Dao<PrintHistoryEntry, String> demoDao = mDBHelper.getDao(PrintHistoryEntry.class);
            demoDao.createOrUpdate(entry);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public synchronized ArrayList<PrintHistoryEntry> queryAll(){
        try {
            Dao<PrintHistoryEntry, String> demoDao = mDBHelper.getDao(PrintHistoryEntry.class);
            PreparedQuery<PrintHistoryEntry> query = demoDao.queryBuilder().prepare();
            return (ArrayList<PrintHistoryEntry>) demoDao.query(query);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public synchronized PrintHistoryEntry queryById(String tid){
        try {
            Dao<PrintHistoryEntry, String> demoDao = mDBHelper.getDao(PrintHistoryEntry.class);
            return demoDao.queryForId(tid);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Both fields must match exactly; rows with the same id but a different fileType are excluded.
     */
    public synchronized ArrayList<PrintHistoryEntry> queryByIdAndType(String id,String fileType){
        try {
            Dao<PrintHistoryEntry, String> demoDao = mDBHelper.getDao(PrintHistoryEntry.class);
            Map<String, Object> map = new HashMap<>();
            map.put("id",id);
            map.put("fileType",fileType);
            return (ArrayList<PrintHistoryEntry>) demoDao.queryForFieldValues(map);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public synchronized ArrayList<PrintHistoryEntry> queryByFileType(int fileType){
        try {
            Dao<PrintHistoryEntry, String> demoDao = mDBHelper.getDao(PrintHistoryEntry.class);
            Map<String, Object> map = new HashMap<>();
            map.put("fileType",fileType);

            // orderBy with false sorts descending, so the newest createDate comes first among rows
            // of that fileType.
            return (ArrayList<PrintHistoryEntry>) demoDao.queryBuilder().orderBy("createDate",false).where().eq("fileType",fileType).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void deleteById(String id) {
        try {
            Dao<PrintHistoryEntry, String> demoDao = mDBHelper.getDao(PrintHistoryEntry.class);
            demoDao.deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteAll() {
        try {
            Dao<PrintHistoryEntry, String> demoDao = mDBHelper.getDao(PrintHistoryEntry.class);
            // A delete builder with no where clause removes every row in the table.
            demoDao.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


}
