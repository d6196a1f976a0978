/*
 * Local store for dispatch orders in the dispatch_order table, one row per dispatch_id holding the
 * raw JSON plus status and is_new columns. add upserts by trying an update first and inserting
 * only when no row matched. findList rebuilds the objects newest first, with the stored columns
 * written over the JSON's own fields. Each updateDatabyApi overload changes one column of one row.
 * Each instance opens its own OrderDbHelper, released through closeDb.
 */
package net.welvetec.mixin.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.utils.JsonUtils;

/**
 * 老板端收到的房间派单，按 dispatch_id 存。status：can 可接，over 已结束；is_new：Y 已读
 */
public class DispatchOrderInfoDao {

    private final OrderDbHelper helper;

    public DispatchOrderInfoDao(Context context) {
        helper = new OrderDbHelper(context);
    }

    /**
     * 新增派单；已有的更新内容和状态（未带 status 时为 can），已读状态不变
     */
    public void add(JSONObject obj) {
        String dispatch_id = JsonUtils.getJsonString(obj, "dispatch_id");
        // dispatch_id is the primary key, so an object without one is dropped.
        if (dispatch_id.length() == 0) return;
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("data", obj.toJSONString());
        // status is written on every add; a JSON without status resets even an existing row to
        // can.
        values.put("status", JsonUtils.getJsonString(obj, "status", "can"));
        // update returns the number of rows changed; 0 means no row has this id yet.
        if (db.update(OrderDbHelper.TABLE_DISPATCH, values, "dispatch_id = ?", new String[]{dispatch_id}) == 0) {
            values.put("dispatch_id", dispatch_id);
            // is_new is only set on insert, so later updates keep the read flag as it was.
            values.put("is_new", "N");
            db.insert(OrderDbHelper.TABLE_DISPATCH, null, values);
        }
    }

    /**
     * 全部派单，新的在前；每项为原 json 加上 status、is_new
     */
    public JSONArray findList() {
        JSONArray array = new JSONArray();
        Cursor cursor = helper.getReadableDatabase().query(OrderDbHelper.TABLE_DISPATCH,
                new String[]{"data", "status", "is_new"}, null, null, null, null, "rowid DESC");
        try {
            while (cursor.moveToNext()) {
                JSONObject object = JsonUtils.parseJsonObject(cursor.getString(0));
                // If the stored text parses to null, an empty object still carries the row's
                // status and is_new.
                if (object == null) object = new JSONObject();
                // Column values replace any status or is_new inside the stored JSON.
                object.put("status", cursor.getString(1));
                object.put("is_new", cursor.getString(2));
                array.add(object);
            }
        } finally {
            // Closed in finally, even if building an object throws.
            cursor.close();
        }
        return array;
    }

    /**
     * 修改派单状态
     */
    public void updateDatabyApi(String dispatch_id, String status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        helper.getWritableDatabase().update(OrderDbHelper.TABLE_DISPATCH, values, "dispatch_id = ?", new String[]{dispatch_id});
    }

    /**
     * 标为已读
     */
    public void updateDatabyApi(String dispatch_id) {
        ContentValues values = new ContentValues();
        values.put("is_new", "Y");
        helper.getWritableDatabase().update(OrderDbHelper.TABLE_DISPATCH, values, "dispatch_id = ?", new String[]{dispatch_id});
    }

    public void deleteAll() {
        helper.getWritableDatabase().delete(OrderDbHelper.TABLE_DISPATCH, null, null);
    }

    public void closeDb() {
        helper.close();
    }
}
