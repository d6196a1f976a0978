/*
 * Handles a tap on a third-party push notification: it starts MainActivity, acts on the payload,
 * then closes itself a few seconds later. With an empty extra map, the content text is parsed as
 * JSON and its operation field picks the work: storing or marking orders in RobOrderInfoDao,
 * posting an order event on EventBus, and maybe opening RobCenterActivity or LoginActivity. A
 * non-empty extra map goes to AliPushReceiver instead.
 */
package net.welvetec.mixin.push;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.tencent.mm.opensdk.utils.Log;

import java.util.Map;

import net.welvetec.mixin.R;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.Constants;
import net.welvetec.mixin.receiver.AliPushReceiver;
import net.welvetec.mixin.sqlite.RobOrderInfoDao;
import net.welvetec.mixin.ui.my.login.LoginActivity;
import net.welvetec.mixin.ui.order.rob.RobCenterActivity;
import net.welvetec.mixin.ui.start.MainActivity;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 点击推送打开的Activity, 用于接收处理第三方推送的点击事件
 */
public class PopupPushActivity extends AndroidPopupActivity
{
    /**
     * Created only in the empty-extra-map branch, so it stays null when the payload goes to
     * AliPushReceiver.
     */
    private RobOrderInfoDao robOrderInfoDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_push);
    }

    @Override
    protected void onSysNoticeOpened(String title, String content, Map<String, String> extraMap) {
        //系统消息：消息的标题，内容，扩展信息

        Log.d("push_push", "title: "+title+", content: "+content+", extraMap: "+extraMap);

        // MainActivity is started before the payload is inspected, so it opens even for non-JSON
        // content or an unknown operation.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);

        if(extraMap.isEmpty()){
            robOrderInfoDao = new RobOrderInfoDao(this);

            JSONObject mobJSONObj = JsonUtils.parseJsonObject(content);
            if(mobJSONObj == null) return;

            android.util.Log.d("push", "推送-新订单-消息="+mobJSONObj.toString());

            // Each matched operation selects one branch; an unmatched value does nothing further
            // here.
            String operation = mobJSONObj.getString("operation");
            if("hunter-establish".equals(operation)){

                // The order is stored before the event is posted, so a page refreshing on that
                // event can already read the new row; then the order center opens and the screen
                // is woken.
                robOrderInfoDao.add(mobJSONObj);
                sendEventBusMsg();

                Intent intent1 = new Intent(this, RobCenterActivity.class);
                startActivity(intent1);
                LXUtils.get().wakeUpScreen(this);

            }else if("hunter-delete".equals(operation)){

                // Delete and handled notices set an existing order's state by order_no, to
                // "delete" or "true", without opening any screen.
                robOrderInfoDao.updateDatabyApi(mobJSONObj.getString("order_no"), "delete");
                sendEventBusMsg();

            }else if("hunter-handled".equals(operation)){

                robOrderInfoDao.updateDatabyApi(mobJSONObj.getString("order_no"), "true");
                sendEventBusMsg();

            }else if("feature-appoint_establish".equals(operation)){

                robOrderInfoDao.add(mobJSONObj);
                sendEventBusMsg();

                Intent intent1 = new Intent(this, RobCenterActivity.class);
                startActivity(intent1);
                LXUtils.get().wakeUpScreen(this);

            }else if("feature-delete".equals(operation)){

                robOrderInfoDao.updateDatabyApi(mobJSONObj.getString("order_no"), "delete");
                sendEventBusMsg();

            }else if("feature-handled".equals(operation)){

                robOrderInfoDao.updateDatabyApi(mobJSONObj.getString("order_no"), "true");
                sendEventBusMsg();

            }else if("user-kicked".equals(operation)){

                // The user is flagged, logged out and shown the server's content text, then
                // LoginActivity is started in a new task with loginType logout.
                Constants.IS_LOGIN_BY_BANED = true;
                LXUtils.lxLogout(this, "");
                ToastUtils.toastShort(mobJSONObj.getString("content"));

                Intent intent1 = new Intent(this, LoginActivity.class);
                intent1.putExtra("loginType", "logout");
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent1);
            }else if("chat-room_order".equals(operation)){

                sendEventBusMsg();

                Intent intent1 = new Intent(this, RobCenterActivity.class);
                // No order record is stored or changed for this operation; only the event is
                // posted and type_page=give is passed on.
                intent1.putExtra("type_page", "give");
                startActivity(intent1);
                LXUtils.get().wakeUpScreen(this);
            }
        }else{
            //==========以下为阿里推送===========

            String extraJson = JSON.toJSONString(extraMap);
            // The extras map is serialised with fastjson, so AliPushReceiver receives it as one
            // JSON string alongside the title and content.
            new AliPushReceiver().onNotificationOpened(this, title, content, extraJson);
        }

        // Finishes this activity 3000 ms later through a Handler on the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                finish();
            }

        }, 3000L);
    }

    /**
     * Posts an IEvent keyed event_bus_order_num with an empty payload; every branch that changes
     * an order calls it, and so does chat-room_order.
     */
    public void sendEventBusMsg(){
        //不带数据，纯粹通知属于那个页面更新数据
        EventBus.getDefault().post(new IEvent("event_bus_order_num", ""));
    }
}
