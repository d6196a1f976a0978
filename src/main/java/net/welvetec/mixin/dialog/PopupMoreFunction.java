/*
 * Shows a popup grid of room actions, built from the room info and menu privileges passed as JSON
 * strings in the launching intent. onCreate parses both extras, getGridData turns them into
 * list_data entries, and initView plays the enter animation and binds list_data to the grid. A tap
 * either flips a locally stored setting (ear return, gift effects), asks close to run a follow-up
 * once the exit animation ends, or posts the item's key as an "event_more_function" event and
 * finishes at once. Every closing path except that direct post goes through close, so the popup is
 * only finished after the exit animation.
 */
package net.welvetec.mixin.dialog;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterMoreFunction;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.RtcUtils;
import net.welvetec.mixin.utils.SharedPreferencesUtil;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.widget.LXGridView;

import org.greenrobot.eventbus.EventBus;

public class PopupMoreFunction extends BaseActivity {


    @BindView(R.id.ll_body)
    LinearLayout ll_body;
    @BindView(R.id.gridView)
    LXGridView gridView;



    /**
     * Both are loaded in initView, and close reuses exit, so initView must run before any path
     * that calls close.
     */
    private Animation enter;
    private Animation exit;



    /**
     * Grid entries in display order, each holding "title", "key" and a "thumb" drawable id, with
     * toggles also holding "is_open". The click listener looks items up by position, so this order
     * must match what the adapter shows.
     */
    JSONArray list_data = new JSONArray();
    private JSONObject object_room_info;//房间信息
    private JSONObject object_user_info;//用户信息
    private JSONObject object_base_info;
    private JSONArray list_menu_info;//菜单


    private AdapterMoreFunction adapter;
    /**
     * Both flags are read from preferences in getGridData and flipped in place on tap; the new
     * value is written back under the same preference key.
     */
    boolean is_open_ear;
    boolean is_open_effect;

    private boolean is_show_red = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.popup_more_function);

        // Both extras are parsed before getGridData, which reads object_room_info and
        // list_menu_info.
        String info = LXUtils.getIntentString(getIntent(), "room_info");
        object_room_info = JsonUtils.parseJsonObject(info);
        String menu_info = LXUtils.getIntentString(getIntent(), "menu_info");
        list_menu_info = JsonUtils.parseJsonArray(menu_info);

        // getGridData runs first because initView builds the adapter around list_data.
        getGridData();
        initView();
    }

    private void getGridData() {

        object_user_info = JsonUtils.getJsonObject(object_room_info, "user_info");
        object_base_info = JsonUtils.getJsonObject(object_room_info, "base_info");

        // Clearing first means a repeated call rebuilds the grid instead of appending duplicate
        // entries.
        list_data.clear();
        //红包
        JSONObject object_red = JsonUtils.getJsonObject(object_base_info, "red_envelop");
        // The red envelope entry appears only when base_info.red_envelop.is_open is exactly "Y"; a
        // missing object or field falls back to "N" and hides it.
        is_show_red = "Y".equals(JsonUtils.getJsonString(object_red, "is_open", "N"));
        if (is_show_red) {
            JSONObject obj_red = new JSONObject();
            obj_red.put("title", "发红包");
            obj_red.put("key", "red_bag");
            obj_red.put("thumb", R.mipmap.ic_function_red);
            list_data.add(obj_red);
        }

        //耳返
        is_open_ear = SharedPreferencesUtil.getPrefBoolean(weak.get(), "chat_room_is_open_ear", false);
        JSONObject obj_ear = new JSONObject();
        obj_ear.put("title", "耳返");
        obj_ear.put("key", "ear");
        obj_ear.put("is_open", is_open_ear);
        obj_ear.put("thumb", R.mipmap.ic_function_ear);
        list_data.add(obj_ear);
        //音量
        JSONObject obj_voice = new JSONObject();
        obj_voice.put("title", "音量");
        obj_voice.put("key", "voice");
        obj_voice.put("thumb", R.mipmap.ic_function_voice);
        list_data.add(obj_voice);
        //礼物特效
        is_open_effect = SharedPreferencesUtil.getPrefBoolean(weak.get(), "chat_room_is_open_effect", true);
        JSONObject obj_effect = new JSONObject();
        obj_effect.put("title", "礼物特效");
        obj_effect.put("key", "gift_effects");
        obj_effect.put("is_open", is_open_effect);
        obj_effect.put("thumb", R.mipmap.ic_function_gift);
        list_data.add(obj_effect);


        //---------菜单---------
        //成员管理
        boolean can_manger = "Y".equals(JsonUtils.getJsonString(object_user_info, "can_manage"));
        if (can_manger) {
            JSONObject obj_manager = new JSONObject();
            obj_manager.put("title", "成员管理");
            obj_manager.put("key", "manger");
            obj_manager.put("thumb", R.mipmap.ic_function_manger);
            list_data.add(obj_manager);
        }

        if (LXUtils.isPrivilege(list_menu_info, "edit")) {
            JSONObject object = new JSONObject();
            object.put("title", "修改资料");
            object.put("key", "edit");
            object.put("thumb", R.mipmap.ic_function_edit);
            list_data.add(object);
        }

        // Open and close public screen are exclusive: if the menu grants both, only the open entry
        // is added, since the else branch is skipped.
        if (LXUtils.isPrivilege(list_menu_info, "open_public_screen")) {
            JSONObject object = new JSONObject();
            object.put("title", "开启公屏");
            object.put("key", "open_public_screen");
            object.put("thumb", R.mipmap.ic_function_open_screen);
            list_data.add(object);
        } else if (LXUtils.isPrivilege(list_menu_info, "close_public_screen")) {
            JSONObject object = new JSONObject();
            object.put("title", "关闭公屏");
            object.put("key", "close_public_screen");
            object.put("thumb", R.mipmap.ic_function_open_screen);
            list_data.add(object);
        }

        if (LXUtils.isPrivilege(list_menu_info, "background_setting")) {
            JSONObject object = new JSONObject();
            object.put("title", "背景设置");
            object.put("key", "background_setting");
            object.put("thumb", R.mipmap.ic_function_bg_set);
            list_data.add(object);
        }

        if (LXUtils.isPrivilege(list_menu_info, "invite")) {
            JSONObject object = new JSONObject();
            object.put("title", "邀请好友");
            object.put("key", "invite");
            object.put("thumb", R.mipmap.ic_function_invite);
            list_data.add(object);
        }

        if (LXUtils.isPrivilege(list_menu_info, "share")) {
            JSONObject object = new JSONObject();
            object.put("title", "分享房间");
            object.put("key", "share");
            object.put("thumb", R.mipmap.ic_function_share);
            list_data.add(object);
        }

        // Same exclusivity as the public screen pair: open free chat wins when both privileges are
        // present.
        if (LXUtils.isPrivilege(list_menu_info, "open_free_chat")) {
            JSONObject object = new JSONObject();
            object.put("title", "开启自由上麦");
            object.put("key", "open_free_chat");
            object.put("thumb", R.mipmap.ic_function_free);
            list_data.add(object);
        } else if (LXUtils.isPrivilege(list_menu_info, "close_free_chat")) {
            JSONObject object = new JSONObject();
            object.put("title", "关闭自由上麦");
            object.put("key", "close_free_chat");
            object.put("thumb", R.mipmap.ic_function_free);
            list_data.add(object);
        }

        if (LXUtils.isPrivilege(list_menu_info, "statistics")) {
            JSONObject object = new JSONObject();
            object.put("title", "收入统计");
            object.put("key", "statistics");
            object.put("thumb", R.mipmap.ic_function_earn);
            list_data.add(object);
        }

        if (LXUtils.isPrivilege(list_menu_info, "report")) {
            JSONObject object = new JSONObject();
            object.put("title", "举报房间");
            object.put("key", "report");
            object.put("thumb", R.mipmap.ic_function_report);
            list_data.add(object);
        }

        // The quit entry is added with no privilege check, so the grid is never empty; the dismiss
        // entry, when granted, always follows it.
        JSONObject object_exit = new JSONObject();
        object_exit.put("title", "退出房间");
        object_exit.put("key", "quit");
        object_exit.put("thumb", R.mipmap.ic_function_exit_room);
        list_data.add(object_exit);

        if (LXUtils.isPrivilege(list_menu_info, "dismiss")) {
            JSONObject object_close = new JSONObject();
            object_close.put("title", "关闭房间");
            object_close.put("key", "dismiss");
            object_close.put("thumb", R.mipmap.ic_function_close_room);
            list_data.add(object_close);
        }

    }


    private void initView() {
        enter = AnimationUtils.loadAnimation(this, R.anim.dialog_enter);
        exit = AnimationUtils.loadAnimation(this, R.anim.dialog_exit);
        ll_body.startAnimation(enter);

        adapter = new AdapterMoreFunction(this, list_data);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The key decides the action: red_bag and voice defer their work until after the
                // exit animation, ear and gift_effects toggle a setting, and any other key is
                // posted right away.
                JSONObject object = JsonUtils.getJsonObject(list_data, position);
                String key = JsonUtils.getJsonString(object, "key");
                if ("red_bag".equals(key)) {
                    close("onChatRed");
                } else if ("voice".equals(key)) {
                    close("onChatVoice");
                } else if ("ear".equals(key)) {
                    // Flip the flag, apply it to the RTC layer, persist it, then close with an
                    // empty event so nothing extra runs after the animation.
                    is_open_ear = !is_open_ear;
                    RtcUtils.getInstance().setChatRoomEar(is_open_ear);
                    SharedPreferencesUtil.setPrefBoolean(weak.get(), "chat_room_is_open_ear", is_open_ear);
                    close("");
                } else if ("gift_effects".equals(key)) {
                    is_open_effect = !is_open_effect;
                    // Gift effects are only persisted here; the new value reaches subscribers
                    // through the onChatSetEffectOpen event posted after the animation.
                    SharedPreferencesUtil.setPrefBoolean(weak.get(), "chat_room_is_open_effect", is_open_effect);
                    close("onChatSetEffectOpen");
                } else {
                    // Other keys skip the exit animation: the event is posted first, then the
                    // activity finishes.
                    EventBus.getDefault().post(new IEvent("event_more_function", key));
                    finish();
                }
            }
        });
    }




    @OnClick({R.id.click_to_dismiss})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.click_to_dismiss:
                // Rapid repeat taps are ignored so close does not restart the exit animation.
                if (ClickUtils.isFastClick()) return;
                close("");
                break;
        }
    }

    //监听手机Back键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first key-down of a press closes; auto-repeat events are swallowed.
            // Returning true for every back event stops the default handling from finishing the
            // activity before the exit animation plays.
            if (event.getRepeatCount() == 0) {
                close("");
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * The listener is replaced on each call, so the event of the latest call decides the
     * follow-up. Recognised values are "onChatRed", "onChatSetEffectOpen" and "onChatVoice"; any
     * other value, such as "", just finishes.
     */
    final void close(String event) {
        exit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The body is hidden at the animation's end so it does not snap back into view
                // before the activity is gone.
                ll_body.setVisibility(View.GONE);
                // finish only schedules teardown, so the post or the volume popup launch below
                // still runs after it.
                finish();
                if ("onChatRed".equals(event)) {
                    EventBus.getDefault().post(new IEvent("onChatRed", ""));
                } else if ("onChatSetEffectOpen".equals(event)) {
                    EventBus.getDefault().post(new IEvent("onChatSetEffectOpen", is_open_effect));
                } else if ("onChatVoice".equals(event)) {
                    // Instead of posting, the volume choice opens PopupChatVoice with a fade-in.
                    startActivityWithAnim(PopupChatVoice.class, android.R.anim.fade_in);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ll_body.startAnimation(exit);
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, animated or not, uses a fade-out exit and no enter animation for the
        // screen underneath.
        overridePendingTransition(0, android.R.anim.fade_out);
    }

}
