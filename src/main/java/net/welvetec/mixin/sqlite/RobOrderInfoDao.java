/*
 * Local store for grab-center orders in rob_order, keyed by order_no, using the same
 * update-then-insert and newest-first listing as the dispatch store. Unlike there, add keeps the
 * stored is_rob when the incoming JSON has none, and only a new row defaults to false. delete
 * removes every row in one is_rob state.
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
 * 抢单中心的订单，按 order_no 存。
 * is_rob：false 待抢，true 已抢/被抢，smarting 已回复，delete 后台删除；is_new：Y 已读
 */
public class RobOrderInfoDao {

    private final OrderDbHelper helper;

    public RobOrderInfoDao(Context context) {
        helper = new OrderDbHelper(context);
    }

    /**
     * 新增订单；已有的订单更新内容，未带 is_rob 时保留原状态，已读状态不变
     */
    public void add(JSONObject obj) {
        String order_no = JsonUtils.getJsonString(obj, "order_no");
        // An empty order_no leaves nothing to key on, so the object is dropped.
        if (order_no.length() == 0) return;
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("data", obj.toJSONString());
        String is_rob = JsonUtils.getJsonString(obj, "is_rob");
        // is_rob goes into values only when present, so without it the update below leaves the
        // stored state unchanged.
        if (is_rob.length() > 0) {
            values.put("is_rob", is_rob);
        }
        // No row updated means the order is new; the same values then gain the key and defaults
        // for the insert.
        if (db.update(OrderDbHelper.TABLE_ROB, values, "order_no = ?", new String[]{order_no}) == 0) {
            values.put("order_no", order_no);
            if (is_rob.length() == 0) {
                // New orders without is_rob start as false.
                values.put("is_rob", "false");
            }
            // The read flag is set only on insert, so updates never reset it.
            values.put("is_new", "N");
            db.insert(OrderDbHelper.TABLE_ROB, null, values);
        }
    }

    /**
     * 全部订单，新的在前；每项为原 json 加上 is_rob、is_new
     */
    public JSONArray findList() {
        JSONArray array = new JSONArray();
        Cursor cursor = helper.getReadableDatabase().query(OrderDbHelper.TABLE_ROB,
                new String[]{"data", "is_rob", "is_new"}, null, null, null, null, "rowid DESC");
        try {
            while (cursor.moveToNext()) {
                JSONObject object = JsonUtils.parseJsonObject(cursor.getString(0));
                // A null parse result becomes an empty object that still carries is_rob and
                // is_new.
                if (object == null) object = new JSONObject();
                object.put("is_rob", cursor.getString(1));
                object.put("is_new", cursor.getString(2));
                array.add(object);
            }
        } finally {
            cursor.close();
        }
        return array;
    }

    /**
     * 修改订单状态（is_rob）
     */
    public void updateDatabyApi(String order_no, String is_rob) {
        ContentValues values = new ContentValues();
        values.put("is_rob", is_rob);
        helper.getWritableDatabase().update(OrderDbHelper.TABLE_ROB, values, "order_no = ?", new String[]{order_no});
    }

    /**
     * 标为已读
     */
    public void updateDatabyApi(String order_no) {
        ContentValues values = new ContentValues();
        values.put("is_new", "Y");
        helper.getWritableDatabase().update(OrderDbHelper.TABLE_ROB, values, "order_no = ?", new String[]{order_no});
    }

    /**
     * 删除该状态的全部订单
     */
    public void delete(String is_rob) {
        // Matches is_rob exactly; for example, delete("delete") clears only the rows in that
        // state.
        helper.getWritableDatabase().delete(OrderDbHelper.TABLE_ROB, "is_rob = ?", new String[]{is_rob});
    }

    public void closeDb() {
        helper.close();
    }
}
