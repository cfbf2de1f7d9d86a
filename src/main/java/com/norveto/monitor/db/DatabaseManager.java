/*
 * Wraps one process-wide xUtils DbManager for the database file n_sleepDit.db behind static
 * helpers. init must run before anything else; until it succeeds, every other helper logs and then
 * returns null or does nothing. The find, save, delete and query helpers catch exceptions, log
 * them and return null or nothing instead of throwing.
 */
package com.norveto.monitor.db;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norveto.monitor.bean.tmpDayData;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DatabaseManager {
    /**
     * Shared by every helper; it is null until init succeeds and is never reset afterwards.
     */
    private static DbManager db;
    private static final String TAG = "DatabaseManager";

    public static void init(Application context) {
        // A second call keeps the existing instance and ignores the new context.
        if (db == null) {
            DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                    .setDbName("n_sleepDit.db");
                     // The library must be initialized with the application before getDb. A failed
                     // getDb leaves db null, so a later init call tries again.
                     x.Ext.init(context);
            try {
                db = x.getDb(daoConfig);
            } catch (DbException e) {
                e.printStackTrace();
                Log.d(TAG, "init error");
            }
        } else {
            Log.d(TAG, "db 已经初始化过");
        }
    }

    /**
     * Returns null before init, so callers that use the DbManager directly need their own check.
     */
    public static DbManager getInstance() {
        if (db == null) {
            Log.d(TAG, "db 还没初始化");
        }
        return db;
    }

    public static SQLiteDatabase getDatabase() {
        if (db == null) {
            Log.d(TAG, "db 还没初始化");
            return null;
        }

        return db.getDatabase();
    }




    /**
     * Returns null both before init and when the query throws.
     */
    public static <T> List<T> findAll(Class<T> tClass) {
        if (db == null) {
            Log.d(TAG, "db 还没初始化");
            return null;
        }

        List<T> list = null;
        try {
            list = db.findAll(tClass);
        } catch (DbException e) {
            e.printStackTrace();
            Log.d(TAG, "findAll error");
        }

        return list;
    }

    public static <T> T findFirst(Class<T> tClass) {
        if (db == null) {
            Log.d(TAG, "db 还没初始化");
            return null;
        }

        T t = null;
        try {
            t = db.findFirst(tClass);
        } catch (DbException e) {
            e.printStackTrace();
            Log.d(TAG, "findFirst error");
        }

        return t;
    }
    public static void save(Object entity) {
        if (db == null) {
            Log.d(TAG, "db 还没初始化");
            return;
        }

            try {
                db.save(entity);
            } catch (DbException e) {
                e.printStackTrace();
                Log.d(TAG, "save error");
            }

    }

    /**
     * Saves a new entity, taking the id of its new row, or updates the row of one saved before.
     */
    public static void saveOrUpdate(Object entity) {
        if (db == null) {
            Log.d(TAG, "db 还没初始化");
            return;
        }

        try {
            db.saveOrUpdate(entity);
        } catch (DbException e) {
            e.printStackTrace();
            Log.d(TAG, "saveOrUpdate error");
        }
    }

    /**
     * Deletes rows of tClass that match one condition; for example, key "id", expression "=" and
     * value 3 give the clause id = 3.
     */
    public static <T> void  delete(Class<T> tClass,String key,String conditionExpression,Object value) {
        if (db == null) {
            Log.d(TAG, "db 还没初始化");
            return;
        }


       try {
            db.delete(tClass, WhereBuilder.b(key, conditionExpression, value));
        } catch (DbException e) {
            e.printStackTrace();
            Log.d(TAG, "delete error");
        }
    }

    /**
     * Selects all rows of tClass that match the single key-expression-value condition, or returns
     * null on error or before init.
     */
    public static <T> List<T> findAll(Class<T> tClass,String key,String conditionExpression,Object value) {
        if (db == null) {
            Log.d(TAG, "db 还没初始化");
            return null;
        }

        List<T> list = null;
        try {
            list = db.selector(tClass).where(WhereBuilder.b(key,conditionExpression,value)).findAll();

        } catch (DbException e) {
            e.printStackTrace();
            Log.d(TAG, "findAll error");
        }

        return list;
    }


    /**
     * Uses the same condition as the findAll overload but returns only the first matching row, or
     * null.
     */
    public static <T> T findFirst(Class<T> tClass,String key,String conditionExpression,Object value) {
        if (db == null) {
            Log.d(TAG, "db 还没初始化");
            return null;
        }

        T t = null;
        try {
            t = db.selector(tClass).where(WhereBuilder.b(key,conditionExpression,value)).findFirst();

        } catch (DbException e) {
            e.printStackTrace();
            Log.d(TAG, "findAll error");
        }

        return t;
    }






    /**
     * Runs a plain SQLiteDatabase query, and any exception yields null. A non-null Cursor belongs
     * to the caller, who must close it.
     */
    public static Cursor query(String table, String[] columns, String selection,
                               String[] selectionArgs, String groupBy,
                               String having, String orderBy)
    {
        if (db == null) {
            Log.d(TAG, "db 还没初始化");
            return null;
        }

        Cursor cursor = null;

        try {
            cursor = db.getDatabase().query(table,
                    columns,
                    selection, selectionArgs,
                    groupBy, having,
                    orderBy );
        } catch (Exception e) {
            Log.d(TAG, "数据库为空");
        }

        return cursor;
    }

    /**
     * F_NAME and key are pasted into the SQL text as a function applied to a column, so they must
     * be names, while date is bound as a parameter. With F_NAME "max" and key "v", the text reads
     * select max(v),current_min from tmpDayData where time == ?.
     */
    public static tmpDayData findOrAll(String F_NAME, String date, String key){
        if (db == null) {
            Log.d(TAG, "db 还没初始化");
            return null;
        }
        Cursor cursor = null;
        List<tmpDayData> list = null;
        try {
            // the date is passed as a bound argument
            SqlInfo sqlInfo = new SqlInfo("select " + F_NAME + "(" + key + "),current_min" + " from tmpDayData" + " where " + "time" + " == ?");
            sqlInfo.addBindArg(new KeyValue("time", date));
            cursor = db.execQuery(sqlInfo);
            if (cursor.getCount() > 0) {
                list = new ArrayList<>(cursor.getCount());
                cursor.moveToFirst();
                // Walks the rows from first to last, copying only current_min into each new
                // tmpDayData.
                while (!cursor.isAfterLast()) {
                    tmpDayData day = new tmpDayData();
                    day.setCurrent_min(cursor.getString(cursor.getColumnIndex("current_min")));
                    list.add(day);
                    cursor.moveToNext();
                }
            }

        } catch (DbException e) {
            e.printStackTrace();
            Log.d(TAG, "findAll error");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Returns the last row read, or null when no row came back, the query failed or db was not
        // initialized.
        if(list != null){
            if(list.size() > 0){
                return list.get(list.size()-1);
            }
        }
        return null;
    }

}
