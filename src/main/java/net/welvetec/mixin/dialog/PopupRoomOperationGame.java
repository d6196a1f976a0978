/*
 * Shows a popup list of game-team actions and reports the code of the chosen one, working the same
 * way as the room popup but with a smaller set of codes and labels. The constructor converts the
 * caller's codes into title/code objects through setData, then initView binds them to a ListView
 * through AdapterRoomOperation. A row tap dismisses the popup and passes the code to the listener,
 * while tapping the outer area only dismisses. There is no cancel text and no chat type here.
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

import razerdp.basepopup.BasePopupWindow;

public class PopupRoomOperationGame extends BasePopupWindow {
    OnPopDismissListener mOnPopDismissListener;
    private Context context;
    private View popupView;
    private ListView listView;
    private LinearLayout ll_click_to_dismiss;
    private AdapterRoomOperation adapter;
    JSONArray list_operation = new JSONArray();

    /**
     * The parameter shadows the field; setData reads the raw codes from it and fills the field.
     * initView needs popupView, which onCreatePopupView must already have set during
     * super(context).
     */
    public PopupRoomOperationGame(Context context, JSONArray list_operation, OnPopDismissListener listener) {
        super(context);
        this.context = context;
        mOnPopDismissListener = listener;
        setData(list_operation);
        initView();
    }

    @Override
    public void open() {

    }

    @Override
    public void close() {
    }

    @Override
    protected Animation a() {
        return a(1.0f, 0.0f, 200);
    }

    @Override
    protected Animation b() {
        return a(0.0f, 1.0f, 200);
    }

    @Override
    public View getClickToDismissView() {
        return popupView.findViewById(R.id.click_to_dismiss);
    }

    @Override
    public View onCreatePopupView() {
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_room_operation, null);
        return popupView;
    }

    @Override
    public View initAnimaView() {
        return popupView.findViewById(R.id.popup_anima);
    }

    private void initView() {
        listView = popupView.findViewById(R.id.listView);
        ll_click_to_dismiss = popupView.findViewById(R.id.ll_click_to_dismiss);
        adapter = new AdapterRoomOperation(list_operation, context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses first, then reports the tapped row's code if a listener is set.
                // Positions index the same array the adapter shows.
                dismiss();
                if (null != mOnPopDismissListener) {
                    mOnPopDismissListener.onSelect(list_operation.getJSONObject(position).getString("code"));
                }
            }
        });
        ll_click_to_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setMOnConfirmListener(OnPopDismissListener listener) {
        mOnPopDismissListener = listener;
    }

    /**
     * Clears and rebuilds the entries in the fixed order view, join, quit, drive, kick, whatever
     * the input order. Unknown codes are skipped and a null list throws.
     */
    private void setData(JSONArray list) {
        list_operation.clear();
        if (list.contains("view")) {
            JSONObject obj = new JSONObject();
            obj.put("title", "看资料");
            obj.put("code", "view");
            list_operation.add(obj);
        }
        if (list.contains("join")) {
            JSONObject obj = new JSONObject();
            // join and kick use the same code strings as the room popup but have game-specific
            // titles here, so the code alone does not say which popup was shown.
            obj.put("title", "上车");
            obj.put("code", "join");
            list_operation.add(obj);
        }
        if (list.contains("quit")) {
            JSONObject obj = new JSONObject();
            obj.put("title", "下车");
            obj.put("code", "quit");
            list_operation.add(obj);
        }
        if (list.contains("drive")) {
            JSONObject obj = new JSONObject();
            obj.put("title", "发车");
            obj.put("code", "drive");
            list_operation.add(obj);
        }
        if (list.contains("kick")) {
            JSONObject obj = new JSONObject();
            obj.put("title", "踢出车队");
            obj.put("code", "kick");
            list_operation.add(obj);
        }
    }

    /**
     * Returns the live array, not a copy, so changes to it reach the adapter and the click
     * handler.
     */
    public JSONArray getList(){
        return list_operation;
    }

    public interface OnPopDismissListener {
        void onSelect(String code);
    }
}
