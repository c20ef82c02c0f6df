/*
 * Opens the local database and creates its single address history table, named after the
 * AddrHistoryEntity class so that AddressService, which builds its queries from the same name,
 * finds it.
 */
package com.melvono.cook.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melvono.cook.domain.AddrHistoryEntity;

/**
 * 数据库管理
 */
public class DbHelp extends SQLiteOpenHelper {

    private final static String DB_NAME="cook";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that hold an older
     * database.
     */
    private final static int version=5;
    public DbHelp(Context context) {
        super(context,DB_NAME,null,version);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        String createTable="CREATE TABLE "+ AddrHistoryEntity.class.getSimpleName()+"(";
        // The column names here must match those AddressService reads and writes.
        String paramsTable="_id integer primary key autoincrement,longitude TEXT,latitude TEXT,address TEXT,createdate TEXT";
        String sql=createTable+paramsTable+")";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every upgrade drops the table with all stored addresses and recreates it empty, whatever
        // the old and new versions are.
        deleteTable(db,AddrHistoryEntity.class.getSimpleName());
        onCreate(db);
    }

    /**
     * 删除表
     * @param db
     * @param tableName
     */
    public void deleteTable(SQLiteDatabase db,String tableName) {
        String dropTableString = "DROP TABLE IF EXISTS " + tableName;
        db.execSQL(dropTableString);
    }

}
