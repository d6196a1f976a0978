/*
 * Shows a popup list of room actions and reports the code of the action the user picks. The
 * constructor turns the caller's array of allowed action codes into title/code objects through
 * setData, then initView binds that array to a ListView through AdapterRoomOperation and wires the
 * dismiss targets. Tapping a row dismisses the popup and passes that row's code to the
 * OnPopDismissListener, while tapping the outer area or the cancel text only dismisses. The chat
 * type must be set before setData runs, because it changes the title of the enter action.
 */
package net.welvetec.mixin.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterRoomOperation;

import razerdp.basepopup.BasePopupWindow;

public class PopupRoomOperation extends BasePopupWindow {
    /**
     * Optional callback for row taps; it may be null, and the click handler checks for that before
     * calling it.
     */
    OnPopDismissListener mOnPopDismissListener;
    private Context context;
    private View popupView;
    private ListView listView;
    private LinearLayout ll_click_to_dismiss;
    private TextView tv_cancel;
    private AdapterRoomOperation adapter;
    /**
     * The built menu entries, each a JSONObject with a title and a code. The adapter and the item
     * click handler share this one array, so a row position indexes straight into it.
     */
    JSONArray list_operation = new JSONArray();
    /**
     * Stays empty unless the four-argument constructor sets it, and empty gives the enter action
     * its non-fm title.
     */
    private String chatType = "";

    /**
     * The parameter list_operation shadows the field: it holds the raw codes and goes to setData,
     * which fills the field. chatType is assigned before setData because the enter entry reads it
     * while the list is built.
     */
    public PopupRoomOperation(Context context, JSONArray list_operation, String type, OnPopDismissListener listener) {
        super(context);
        this.context = context;
        mOnPopDismissListener = listener;
        chatType = type;
        setData(list_operation);
        // initView reads popupView, which only onCreatePopupView assigns, so that must already
        // have run inside super(context); otherwise the findViewById calls fail on a null view.
        initView();
    }

    /**
     * Leaves chatType empty, so an enter code gets the non-fm title.
     */
    public PopupRoomOperation(Context context, JSONArray list_operation, OnPopDismissListener listener) {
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
        return a(1.0f, 0.0f, 100);
    }

    @Override
    protected Animation b() {
        return a(0.0f, 1.0f, 100);
    }

    @Override
    public View getClickToDismissView() {
        return popupView.findViewById(R.id.click_to_dismiss);
    }

    @Override
    public View onCreatePopupView() {
        // Inflated with no parent view; the result is kept in popupView because initView and the
        // lookup overrides all search inside it.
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
        tv_cancel = popupView.findViewById(R.id.tv_cancel);
        // The adapter gets the same array object that onItemClick indexes, so row n maps to entry
        // n of list_operation.
        adapter = new AdapterRoomOperation(list_operation, context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses before notifying, so the listener runs after the popup has started
                // closing.
                dismiss();
                if (null != mOnPopDismissListener) {
                    // Sends the code, not the title. For example, with entries [view, kick],
                    // tapping the second row sends "kick".
                    mOnPopDismissListener.onSelect(list_operation.getJSONObject(position).getString("code"));
                }
            }
        });
        // The outer area and the cancel text close the popup without calling the listener, so the
        // caller gets no callback when the user backs out.
        ll_click_to_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Replaces the listener used by later row taps; passing null silences them.
     */
    public void setMOnConfirmListener(OnPopDismissListener listener) {
        mOnPopDismissListener = listener;
    }

    private void setChatType(String chatType) {
        this.chatType = chatType;
    }

    /**
     * Rebuilds the entries from the given codes. It clears the array, tests each known code in a
     * fixed order and appends one title/code object per match. The output follows the order of
     * these checks, not the input order: input ["kick","view"] yields view, then kick. Unknown
     * codes are dropped, a code repeated in the input still gives one entry, and contains compares
     * by equals, so only String elements match. A null list throws on the first contains.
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
            obj.put("title", "自己上麦");
            obj.put("code", "join");
            list_operation.add(obj);
        }
        // The enter title depends on chatType: "fm" gives the same title as join, and any other
        // value gives a different one. The code stays "enter" in both cases, so the listener can
        // still tell it apart from join.
        if (list.contains("enter")) {
            JSONObject obj = new JSONObject();
            obj.put("code", "enter");
            if ("fm".equals(chatType)) {
                obj.put("title", "自己上麦");
            } else {
                obj.put("title", "参加");
            }
            list_operation.add(obj);
        }
        if (list.contains("push")) {
            JSONObject obj = new JSONObject();
            obj.put("title", " 抱人上麦");
            obj.put("code", "push");
            list_operation.add(obj);
        }
        if (list.contains("leave")) {
            JSONObject obj = new JSONObject();
            obj.put("title", "下麦旁听");
            obj.put("code", "leave");
            list_operation.add(obj);
        }
        if (list.contains("forbid")) {
            JSONObject obj = new JSONObject();
            obj.put("title", "禁麦");
            obj.put("code", "forbid");
            list_operation.add(obj);
        }
        if (list.contains("allow")) {
            JSONObject obj = new JSONObject();
            obj.put("title", "开麦");
            obj.put("code", "allow");
            list_operation.add(obj);
        }
        if (list.contains("lock")) {
            JSONObject obj = new JSONObject();
            obj.put("title", "锁麦");
            obj.put("code", "lock");
            list_operation.add(obj);
        }
        if (list.contains("unlock")) {
            JSONObject obj = new JSONObject();
            obj.put("title", "解锁");
            obj.put("code", "unlock");
            list_operation.add(obj);
        }
        // Shares its title with pk_countdown further down; only the returned code differs.
        if (list.contains("open_countdown")) {
            JSONObject obj = new JSONObject();
            obj.put("title", "倒计时");
            obj.put("code", "open_countdown");
            list_operation.add(obj);
        }
        if (list.contains("close_countdown")) {
            JSONObject obj = new JSONObject();
            obj.put("title", "关闭倒计时");
            obj.put("code", "close_countdown");
            list_operation.add(obj);
        }

        if (list.contains("statistics_open")) {
            JSONObject obj = new JSONObject();
            obj.put("title", "开启麦上打赏统计");
            obj.put("code", "statistics_open");
            list_operation.add(obj);
        }
        if (list.contains("statistics_close")) {
            JSONObject obj = new JSONObject();
            obj.put("title", "关闭麦上打赏统计");
            obj.put("code", "statistics_close");
            list_operation.add(obj);
        }
        if (list.contains("statistics_clear")) {
            JSONObject obj = new JSONObject();
            obj.put("title", "清空麦上打赏统计");
            obj.put("code", "statistics_clear");
            list_operation.add(obj);
        }
        if (list.contains("statistics_suspend")) {
            JSONObject obj = new JSONObject();
            obj.put("title", "暂停麦上打赏统计");
            obj.put("code", "statistics_suspend");
            list_operation.add(obj);
        }
        if (list.contains("statistics_renew")) {
            JSONObject obj = new JSONObject();
            obj.put("title", "恢复麦上打赏统计");
            obj.put("code", "statistics_renew");
            list_operation.add(obj);
        }

        // These five bare codes carry the same titles as the statistics_ entries above. If the
        // input holds both forms, both rows appear, and only the returned code tells them apart.
        if (list.contains("open")) {
            JSONObject obj = new JSONObject();
            obj.put("title", "开启麦上打赏统计");
            obj.put("code", "open");
            list_operation.add(obj);
        }
        if (list.contains("close")) {
            JSONObject obj = new JSONObject();
            obj.put("title", "关闭麦上打赏统计");
            obj.put("code", "close");
            list_operation.add(obj);
        }
        if (list.contains("clear")) {
            JSONObject obj = new JSONObject();
            obj.put("title", "清空麦上打赏统计");
            obj.put("code", "clear");
            list_operation.add(obj);
        }
        if (list.contains("suspend")) {
            JSONObject obj = new JSONObject();
            obj.put("title", "暂停麦上打赏统计");
            obj.put("code", "suspend");
            list_operation.add(obj);
        }
        if (list.contains("renew")) {
            JSONObject obj = new JSONObject();
            obj.put("title", "恢复麦上打赏统计");
            obj.put("code", "renew");
            list_operation.add(obj);
        }
        if (list.contains("set_host")) {
            JSONObject obj = new JSONObject();
            obj.put("title", "设置主持管理");
            obj.put("code", "set_host");
            list_operation.add(obj);
        }
        if (list.contains("cancel_host")) {
            JSONObject obj = new JSONObject();
            obj.put("title", "取消主持管理");
            obj.put("code", "cancel_host");
            list_operation.add(obj);
        }
        if (list.contains("set_manager")) {
            JSONObject obj = new JSONObject();
            obj.put("title", "设置普通管理");
            obj.put("code", "set_manager");
            list_operation.add(obj);
        }
        if (list.contains("cancel_manager")) {
            JSONObject obj = new JSONObject();
            obj.put("title", "取消普通管理");
            obj.put("code", "cancel_manager");
            list_operation.add(obj);
        }
        if (list.contains("set_male_sequence")) {
            JSONObject obj = new JSONObject();
            obj.put("title", "设为男神位");
            obj.put("code", "set_male_sequence");
            list_operation.add(obj);
        }
        if (list.contains("set_female_sequence")) {
            JSONObject obj = new JSONObject();
            obj.put("title", "设为女神位");
            obj.put("code", "set_female_sequence");
            list_operation.add(obj);
        }
        if (list.contains("set_owner_sequence")) {
            JSONObject obj = new JSONObject();
            obj.put("title", "设为房主位");
            obj.put("code", "set_owner_sequence");
            list_operation.add(obj);
        }
        if (list.contains("cancel_owner_sequence")) {
            JSONObject obj = new JSONObject();
            obj.put("title", "取消房主位");
            obj.put("code", "cancel_owner_sequence");
            list_operation.add(obj);
        }
        if (list.contains("set_host_sequence")) {
            JSONObject obj = new JSONObject();
            obj.put("title", "设为主持位");
            obj.put("code", "set_host_sequence");
            list_operation.add(obj);
        }
        if (list.contains("cancel_host_sequence")) {
            JSONObject obj = new JSONObject();
            obj.put("title", "取消主持位");
            obj.put("code", "cancel_host_sequence");
            list_operation.add(obj);
        }
        if (list.contains("set_boss_sequence")) {
            JSONObject obj = new JSONObject();
            obj.put("title", "设为老板位");
            obj.put("code", "set_boss_sequence");
            list_operation.add(obj);
        }
        if (list.contains("cancel_boss_sequence")) {
            JSONObject obj = new JSONObject();
            obj.put("title", "取消老板位");
            obj.put("code", "cancel_boss_sequence");
            list_operation.add(obj);
        }
        if (list.contains("kick")) {
            JSONObject obj = new JSONObject();
            obj.put("title", "踢出房间");
            obj.put("code", "kick");
            list_operation.add(obj);
        }
        if (list.contains("set_theme")) {
            JSONObject obj = new JSONObject();
            obj.put("title", "设置主题背景");
            obj.put("code", "set_theme");
            list_operation.add(obj);
        }
        if (list.contains("choose")) {
            JSONObject obj = new JSONObject();
            obj.put("title", "心动选择");
            obj.put("code", "choose");
            list_operation.add(obj);
        }
        if (list.contains("cancel_choose")) {
            JSONObject obj = new JSONObject();
            obj.put("title", "取消心动");
            obj.put("code", "cancel_choose");
            list_operation.add(obj);
        }
        if (list.contains("announce")) {
            JSONObject obj = new JSONObject();
            obj.put("title", "公布心动");
            obj.put("code", "announce");
            list_operation.add(obj);
        }

        // Has the same title as open_countdown; the pk_ prefix in the code is what the listener
        // receives.
        if (list.contains("pk_countdown")) {
            JSONObject obj = new JSONObject();
            obj.put("title", "倒计时");
            obj.put("code", "pk_countdown");
            list_operation.add(obj);
        }
        if (list.contains("pk_extend_countdown")) {
            JSONObject obj = new JSONObject();
            obj.put("title", "延长倒计时");
            obj.put("code", "pk_extend_countdown");
            list_operation.add(obj);
        }
        if (list.contains("pk_game_start")) {
            JSONObject obj = new JSONObject();
            obj.put("title", "游戏开始");
            obj.put("code", "pk_game_start");
            list_operation.add(obj);
        }
        if (list.contains("pk_game_end")) {
            JSONObject obj = new JSONObject();
            obj.put("title", "游戏结束");
            obj.put("code", "pk_game_end");
            list_operation.add(obj);
        }
        if (list.contains("pk_announce_punish")) {
            JSONObject obj = new JSONObject();
            obj.put("title", "公布惩罚");
            obj.put("code", "pk_announce_punish");
            list_operation.add(obj);
        }
    }

    /**
     * Returns the live array, not a copy; changing it changes what the adapter and the click
     * handler see.
     */
    public JSONArray getList(){
        return list_operation;
    }

    /**
     * Called only from a row tap, with that row's code string; cancel and outside taps never reach
     * it.
     */
    public interface OnPopDismissListener {
        void onSelect(String code);
    }
}
