/*
 * Shows a popup list of order actions built from a list of action codes and reports the chosen
 * code to a listener. The constructor first turns the incoming codes into title/code JSON rows in
 * a fixed order (setData), then wires the list view to those rows (initView). The adapter and the
 * click handler both use the same list_operation array. A row click passes its code to the
 * optional listener and dismisses the popup, and tapping the outer area also dismisses it.
 */
package net.welvetec.mixin.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterRoomOperation;
import net.welvetec.mixin.utils.StringUtil;

import razerdp.basepopup.BasePopupWindow;

public class PopupOrderMoreHandle extends BasePopupWindow {
    /**
     * Assigned only in onCreatePopupView, and initView reads it, so that method has to have run
     * before initView. It has no initializer, because an explicit one would run after the super
     * constructor and overwrite a value set during it.
     */
    private View popupView;
    private Context context;
    /**
     * Rows shown in the list, each a JSON object with a display title and a code; a clicked
     * position is looked up in this same array that the adapter is given.
     */
    JSONArray list_operation = new JSONArray();
    private ListView listView;
    private AdapterRoomOperation adapter;
    private LinearLayout ll_click_to_dismiss;

    public PopupOrderMoreHandle(Context context, JSONArray list) {
        super(context);
        this.context = context;
        // setData fills the rows before initView hands the array to the adapter.
        setData(list);
        initView();
    }

    @Override
    protected Animation a() {

        return a(1f, 0f, 200);
    }


    @Override
    protected Animation b() {
        return a(0f, 1f, 200);
    }

    @Override
    public View getClickToDismissView() {
        return popupView.findViewById(net.welvetec.mixin.R.id.click_to_dismiss);
    }

    @Override
    public View onCreatePopupView() {
        popupView = LayoutInflater.from(getContext()).inflate(net.welvetec.mixin.R.layout.popup_room_operation, null);
        return popupView;
    }

    @Override
    public View initAnimaView() {
        return popupView.findViewById(net.welvetec.mixin.R.id.popup_anima);
    }


    private void initView() {
        listView = popupView.findViewById(net.welvetec.mixin.R.id.listView);
        ll_click_to_dismiss = popupView.findViewById(net.welvetec.mixin.R.id.ll_click_to_dismiss);
        adapter = new AdapterRoomOperation(list_operation, context);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes list_operation directly. A row whose code is null or empty is
                // ignored and the popup stays open; otherwise the listener, if set, gets the code
                // before the popup is dismissed.
                String code = list_operation.getJSONObject(position).getString("code");
                if (StringUtil.isNull(code))
                    return;
                if (mOnPopDismissListener != null)
                    mOnPopDismissListener.select(code);
                PopupOrderMoreHandle.this.dismiss();
            }
        });

        //关闭
        ll_click_to_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupOrderMoreHandle.this.dismiss();
            }
        });

    }


    /**
     * Callback for the chosen action; it receives the code string, such as "boss_comment", not the
     * display title.
     */
    public interface OnPopDismissListener {
        void select(String code);
    }

    OnPopDismissListener mOnPopDismissListener;

    /**
     * Stores the callback read by the row click handler; with null, a click only dismisses the
     * popup.
     */
    public void setMOnConfirmListener(OnPopDismissListener onConfirmListener) {
        this.mOnPopDismissListener = onConfirmListener;
    }


    /**
     * Output order follows the order of these checks, not the input order, and each code is
     * checked once, so duplicates in the input give one row and unknown codes give none. For
     * example ["boss_comment", "order_detail", "boss_comment"] gives two rows: order_detail, then
     * boss_comment. Several codes share a title (the two start codes, the two cancel codes, the
     * complaint codes), so only the code tells them apart.
     */
    private void setData(JSONArray list) {
        list_operation.clear();
        if (list.contains("order_detail")) {
            JSONObject json = new JSONObject();
            json.put("title", "订单详情");
            json.put("code", "order_detail");
            list_operation.add(json);
        }

        if (list.contains("play_start")) {
            JSONObject json = new JSONObject();
            json.put("title", "开始服务");
            json.put("code", "play_start");
            list_operation.add(json);
        }
        if (list.contains("hunter_start")) {
            JSONObject json = new JSONObject();
            json.put("title", "开始服务");
            json.put("code", "hunter_start");
            list_operation.add(json);
        }
        if (list.contains("hunter_examine")) {
            JSONObject json = new JSONObject();
            json.put("title", "提交结果");
            json.put("code", "hunter_examine");
            list_operation.add(json);
        }

        if (list.contains("boss_settlement")) {
            JSONObject json = new JSONObject();
            json.put("title", "结算");
            json.put("code", "boss_settlement");
            list_operation.add(json);
        }

        if (list.contains("hunter_cancel")) {
            JSONObject json = new JSONObject();
            json.put("title", "取消订单");
            json.put("code", "hunter_cancel");
            list_operation.add(json);
        }

        if (list.contains("boss_cancel")) {
            JSONObject json = new JSONObject();
            json.put("title", "取消订单");
            json.put("code", "boss_cancel");
            list_operation.add(json);
        }

        if (list.contains("boss_again")) {
            JSONObject json = new JSONObject();
            json.put("title", "再来一单");
            json.put("code", "boss_again");
            list_operation.add(json);
        }
        if (list.contains("boss_comment")) {
            JSONObject json = new JSONObject();
            json.put("title", "评价");
            json.put("code", "boss_comment");
            list_operation.add(json);
        }

        if (list.contains("not_allow_complaint")) {
            JSONObject json = new JSONObject();
            json.put("title", "投诉");
            json.put("code", "not_allow_complaint");
            list_operation.add(json);
        }

        if (list.contains("boss_complaint")) {
            JSONObject json = new JSONObject();
            json.put("title", "投诉");
            json.put("code", "boss_complaint");
            list_operation.add(json);
        }
        if (list.contains("boss_cancel_complaint")) {
            JSONObject json = new JSONObject();
            json.put("title", "取消投诉");
            json.put("code", "boss_cancel_complaint");
            list_operation.add(json);
        }
        if (list.contains("hunter_complaint")) {
            JSONObject json = new JSONObject();
            json.put("title", "投诉");
            json.put("code", "hunter_complaint");
            list_operation.add(json);
        }
        if (list.contains("hunter_cancel_complaint")) {
            JSONObject json = new JSONObject();
            json.put("title", "取消投诉");
            json.put("code", "hunter_cancel_complaint");
            list_operation.add(json);
        }

        if (list.contains("prove_pic")) {
            JSONObject json = new JSONObject();
            json.put("title", "证明截图");
            json.put("code", "prove_pic");
            list_operation.add(json);
        }

    }

    /**
     * Returns the live row array, the same object the click handler reads, so changes made through
     * it change what a click resolves to.
     */
    public JSONArray getList() {
        return list_operation;
    }

    @Override
    public void close() {

    }

    @Override
    public void open() {

    }
}
