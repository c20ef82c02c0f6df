/*
 * Stores and reads address history rows in a local SQLite table named after the AddrHistoryEntity
 * class, through DbHelp, which creates that table. Entities are turned into ContentValues for
 * writes and rebuilt from cursors on reads, using the column names DbHelp declares. Each write
 * method opens a writable database and closes it when done, while reads close only their cursor. A
 * single save skips an address already stored, whereas a list save inserts every entry.
 */
package com.melvono.cook.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvono.cook.domain.AddrHistoryEntity;
import com.melvono.cook.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class AddressService {
    private DbHelp dbHelp;
    public AddressService(Context context) {
        dbHelp = new DbHelp(context);
    }
    /**
     * 保存信息（地址已存在时不保存）
     * @param entity
     *
     */
    public void save(AddrHistoryEntity entity) {
        // The duplicate check is an exact match on the address text only; coordinates are not
        // compared, so a known address with new coordinates is still skipped.
        boolean isExits = hasEntityByAddr(entity.getAddress());
        if(!isExits){
            SQLiteDatabase db = dbHelp.getWritableDatabase();
            ContentValues cv = entityToContentValue(entity);
            db.insert(AddrHistoryEntity.class.getSimpleName(), null, cv);
            closeDB(db);
        }
    }

    /**
     * No duplicate check is made here, so repeated addresses are inserted again; an entity whose
     * _id already exists fails that one insert, which insert reports by returning -1 rather than
     * throwing.
     */
    public void save(List<AddrHistoryEntity> entities) {
        SQLiteDatabase db = dbHelp.getWritableDatabase();
        for(AddrHistoryEntity entity: entities)
        {
            ContentValues cv = entityToContentValue(entity);
            db.insert(AddrHistoryEntity.class.getSimpleName(), null, cv);
        }
        closeDB(db);
    }

    /**
     * Runs getAll twice and one get per row, each on its own query, then deletes rows by _id.
     * An empty table only opens and closes the database.
     */
    public void deleteAll() {
        SQLiteDatabase db = dbHelp.getWritableDatabase();
        if(getAll().size()>0){
            for(AddrHistoryEntity entity:getAll()){
                AddrHistoryEntity stored=  get(entity.getId());
                if (!CommonUtil.isNull(stored)) {
                    db.delete(AddrHistoryEntity.class.getSimpleName(), "_id=?",
                            new String[] { stored.getId().toString() });
                }
            }
        }
        closeDB(db);
    }


    /**
     * Returns a fresh, empty AddrHistoryEntity rather than null when no row has this id; id must
     * not be null, since it is turned into the query argument.
     */
    public AddrHistoryEntity get(Integer id) {
        SQLiteDatabase db = dbHelp.getReadableDatabase();
        AddrHistoryEntity entity = new AddrHistoryEntity();
        Cursor cursor = db.rawQuery("select * from "+ AddrHistoryEntity.class.getSimpleName()+ " where _id=?",
                new String[] { id.toString() });
        if (cursor.moveToFirst()) {
            entity = cursorToEntity(cursor);
        }
        closeCursor(cursor);
        return entity;
    }

    /**
     * True when at least one row has exactly this address text, false when none does.
     */
    public boolean hasEntityByAddr(String address) {
        boolean flag = true;
        SQLiteDatabase db = dbHelp.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from "+ AddrHistoryEntity.class.getSimpleName()+ " where address=?",
                new String[] { address });
        if (cursor != null&&cursor.getCount() > 0) {
            closeCursor(cursor);
        } else {
            closeCursor(cursor);
            flag = false;
        }

        return flag;
    }

    public List<AddrHistoryEntity> getAll() {
        List<AddrHistoryEntity> entities = new ArrayList<AddrHistoryEntity>();
        SQLiteDatabase db = dbHelp.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + AddrHistoryEntity.class.getSimpleName(), null);
        // A new cursor sits before the first row, so moveToNext visits every row, and none for an
        // empty table.
        while (cursor.moveToNext()) {
            entities.add(cursorToEntity(cursor));
        }
        closeCursor(cursor);
        return entities;
    }

	/*
     * 把游标对应的纪录转换成一个地址实体
	 */
    private AddrHistoryEntity cursorToEntity(Cursor cursor) {
        // The createdate column is never read back, so it does not reach the entity.
        AddrHistoryEntity entity = new AddrHistoryEntity();
        entity.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        entity.setAddress(cursor.getString(cursor.getColumnIndex("address")));
        entity.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
        entity.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
        return entity;
    }


    /*
     * 把地址实体转换成可以写入数据库的实体
     */
    private ContentValues entityToContentValue(AddrHistoryEntity entity) {
        ContentValues cv = new ContentValues();
        // A null id is written as NULL, which lets the autoincrement key pick the next _id.
        cv.put("_id", entity.getId());
        cv.put("address", entity.getAddress());
        // The coordinate columns are declared TEXT, so SQLite stores these doubles as text and
        // cursorToEntity's getDouble converts them back.
        cv.put("longitude", entity.getLongitude());
        cv.put("latitude", entity.getLatitude());
        cv.put("createdate", System.currentTimeMillis() + "");
        return cv;
    }

    public void closeCursor(Cursor cursor) {
        cursor.close();
    }

    public void closeDB(SQLiteDatabase db) {
        db.close();
    }
}
