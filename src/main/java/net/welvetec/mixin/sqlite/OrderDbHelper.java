/*
 * SQLite helper for the order database at version 1. It creates both order tables on first open,
 * and onUpgrade does nothing. Each table keys rows by the server id as TEXT and keeps a state
 * column, a read flag and the raw JSON as text.
 */
package net.welvetec.mixin.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地订单库：抢单中心的订单（rob_order）和房间派单（dispatch_order），
 * 每行存服务端给的整条 json，另存状态和是否已读
 */
class OrderDbHelper extends SQLiteOpenHelper {

    static final String TABLE_ROB = "rob_order";
    static final String TABLE_DISPATCH = "dispatch_order";

    OrderDbHelper(Context context) {
        // The application context is used, so a helper built from an Activity does not hold on to
        // it.
        super(context.getApplicationContext(), "mixin_order.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_ROB + " (order_no TEXT PRIMARY KEY, is_rob TEXT, is_new TEXT, data TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_DISPATCH + " (dispatch_id TEXT PRIMARY KEY, status TEXT, is_new TEXT, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
