/*
 * Lists recommended guilds under a header view, loading the list once on creation and letting the
 * user join or message a guild from each row. The adapter shares the list_data array, so the
 * handler appends response items to it in place and passes the description to the adapter. A join
 * press builds a message from the response's join template and shows a confirm dialog, whose
 * callback sends the join request with a guild id. Page start and end are reported to Umeng in
 * onResume and onPause, and a weakly held static Handler receives results.
 */
package net.welvetec.mixin.ui.guild;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterGuildRecommend;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.DialogGuildRecommendJoin;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.message.MessageP2PActivity;
import net.welvetec.mixin.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GuildRecommendActivity extends BaseActivity {

    @BindView(R.id.listView)
    ListView listView;
    private View view_head;

    private AdapterGuildRecommend adapter;
    /**
     * The adapter gets this same instance, so its rows come from what handler(Message) appends;
     * the array is never cleared, so a second load would add rows after the first.
     */
    private JSONArray list_data = new JSONArray();
    /**
     * Empty until a successful list response arrives, so a join pressed before that shows an empty
     * message.
     */
    String join_message = "";

    private Handler handler = new UIHndler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guild_recommend);
        initView();
        getRequest(true);
    }

    private void initView(){
        a("公会推荐榜");
        view_head = LayoutInflater.from(weak.get()).inflate(R.layout.layout_head_guide_recomend,null);
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(view_head);

        adapter = new AdapterGuildRecommend(list_data,weak.get());
        listView.setAdapter(adapter);
        adapter.setOnBtnClickListener(new AdapterGuildRecommend.onBtnClickListener() {
            @Override
            public void join(int id,String guild_name) {
                // Every occurrence of the literal word title in the template is replaced by the
                // guild name, so "Join title?" with the name Star becomes "Join Star?".
                String message = join_message.replace("title",guild_name);
                DialogGuildRecommendJoin dialog =new DialogGuildRecommendJoin(weak.get(),message,id);
                dialog.show();
                // The listener is attached after show(); joinRequest uses whatever id the callback
                // supplies.
                dialog.setOnJoinClickListener(new DialogGuildRecommendJoin.onJoinClickListener() {
                    @Override
                    public void onSureJoin(int id) {
                        joinRequest(id);
                    }
                });
            }

            @Override
            public void contact(String id) {
                MessageP2PActivity.start(weak.get(),id);
            }
        });
    }


    public void getRequest(boolean is_show){
        JSONObject json = new JSONObject();
        LxRequest.getInstance().request(weak.get(), WebUrl.GUIDE_RECOMMEND_LIST, json,handler,1,is_show,"");
    }


    /**
     * 发送公会申请
     * @param id 公会ID
     */
    public void joinRequest(int id){
        JSONObject json = new JSONObject();
        // A failure here is only printed, and the request is still sent with whatever json holds.
        try {
            json.put("guild_id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.GUIDE_RECOMMEND_JOIN, json,handler,2,true,"");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The page name passed here matches the one in onPause so that Umeng can pair the start
        // and end events.
        MobclickAgent.onPageStart("page_gonghuituijianbangye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_gonghuituijianbangye");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending message so that no queued result reaches the activity after it is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    private static class UIHndler extends Handler {

        WeakReference<GuildRecommendActivity> activity;

        public UIHndler(GuildRecommendActivity _activity) {
            activity = new WeakReference<GuildRecommendActivity>(_activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the activity has already been collected, the message is dropped.
            GuildRecommendActivity _activity = activity.get();
            if (_activity != null) {
                _activity.handler(msg);
            }
        }
    }

    private void handler(Message msg){
        com.alibaba.fastjson.JSONObject result;
        switch (msg.what){
            case 2114:
                result = (com.alibaba.fastjson.JSONObject) msg.obj;
                if (result.getInteger("status") == 0){
                    com.alibaba.fastjson.JSONObject data = result.getJSONObject("data");
                    JSONArray jsonArray = data.getJSONArray("list");
                    join_message = data.getString("join_message");
                    // Items are appended to the array the adapter reads, not swapped in; no
                    // notifyDataSetChanged call follows in this branch.
                    list_data.addAll(jsonArray);
                    adapter.setDesc(data.getString("description"));
                }else{
                    ToastUtils.toastShort(result.getString("message"));
                }
                break;
            case 2115:
                result = (com.alibaba.fastjson.JSONObject) msg.obj;
                // Any 2115 result, success or failure, is only shown as a toast.
                ToastUtils.toastShort(result.getString("message"));
                break;
        }
    }
}
