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
     * @param systemMsg
     *
     */
    public void save(AddrHistoryEntity systemMsg) {
        // This check opens its own readable database before the write below; the address must be
        // non-null for the query arguments.
        boolean isExits = hasEntityByAddr(systemMsg.getAddress());
        if(!isExits){
            SQLiteDatabase db = dbHelp.getWritableDatabase();
            ContentValues cv = systemMsgToContentValue(systemMsg);
            db.insert(AddrHistoryEntity.class.getSimpleName(), null, cv);
            closeDB(db);
        }
    }

    /**
     * Inserts without the duplicate check that single save does; a duplicate _id makes insert
     * return -1 and that row is skipped.
     */
    public void save(List<AddrHistoryEntity> systemMsgs) {
        SQLiteDatabase db = dbHelp.getWritableDatabase();
        for(AddrHistoryEntity systemMsg: systemMsgs)
        {
            ContentValues cv = systemMsgToContentValue(systemMsg);
            db.insert(AddrHistoryEntity.class.getSimpleName(), null, cv);
        }
        closeDB(db);
    }

    /**
     * Runs getAllMsg twice and one get per row, each on its own query, then deletes rows by _id.
     * An empty table only opens and closes the database.
     */
    public void deleteAll() {
        SQLiteDatabase db = dbHelp.getWritableDatabase();
        if(getAllMsg().size()>0){
            for(AddrHistoryEntity systemMsg:getAllMsg()){
                AddrHistoryEntity systemMsg_Inner=  get(systemMsg.getId());
                if (!CommonUtil.isNull(systemMsg_Inner)) {
                    db.delete(AddrHistoryEntity.class.getSimpleName(), "_id=?",
                            new String[] { systemMsg_Inner.getId().toString() });
                }
            }
        }
        closeDB(db);
    }


    /**
     * Returns an empty entity, never null, when no row has this id; id must be non-null.
     */
    public AddrHistoryEntity get(Integer id) {
        SQLiteDatabase db = dbHelp.getReadableDatabase();
        AddrHistoryEntity systemMsg = new AddrHistoryEntity();
        Cursor cursor = db.rawQuery("select * from "+ AddrHistoryEntity.class.getSimpleName()+ " where _id=?",
                new String[] { id.toString() });
        if (cursor.moveToFirst()) {
            systemMsg = cursorToSystemMsg(cursor);
        }
        closeCursor(cursor);
        return systemMsg;
    }

    /**
     * True when at least one row stores exactly this address string.
     */
    public boolean hasEntityByAddr(String address) {
        boolean flag = true;
        SQLiteDatabase db = dbHelp.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from "+ AddrHistoryEntity.class.getSimpleName()+ " where address=?",
                new String[] { address });
        // The cursor is closed on both branches before the flag is returned.
        if (cursor != null&&cursor.getCount() > 0) {
            closeCursor(cursor);
        } else {
            closeCursor(cursor);
            flag = false;
        }

        return flag;
    }

    public List<AddrHistoryEntity> getAllMsg() {
        List<AddrHistoryEntity> msgs = new ArrayList<AddrHistoryEntity>();
        SQLiteDatabase db = dbHelp.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + AddrHistoryEntity.class.getSimpleName(), null);
        while (cursor.moveToNext()) {
            msgs.add(cursorToSystemMsg(cursor));
        }
        closeCursor(cursor);
        return msgs;
    }

	/*
     * 把游标对应的纪录转换成一个地址实体
	 */
    private AddrHistoryEntity cursorToSystemMsg(Cursor cursor) {
        AddrHistoryEntity systemMsg = new AddrHistoryEntity();
        systemMsg.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        systemMsg.setAddress(cursor.getString(cursor.getColumnIndex("address")));
        systemMsg.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
        systemMsg.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
        return systemMsg;
    }


    /*
     * 把地址实体转换成可以写入数据库的实体
     */
    private ContentValues systemMsgToContentValue(AddrHistoryEntity SystemMsg) {
        ContentValues cv = new ContentValues();
        // A null id lets the autoincrement key assign one; createdate is the save time in
        // milliseconds as text.
        cv.put("_id", SystemMsg.getId());
        cv.put("address", SystemMsg.getAddress());
        cv.put("longitude", SystemMsg.getLongitude());
        cv.put("latitude", SystemMsg.getLatitude());
        cv.put("createdate", System.currentTimeMillis() + "");
        return cv;
    }

    public void closeCursor(Cursor cursor) {
        cursor.close();
    }

    /**
     * Closes the shared connection; callers here do this after each write.
     */
    public void closeDB(SQLiteDatabase db) {
        db.close();
    }
}
