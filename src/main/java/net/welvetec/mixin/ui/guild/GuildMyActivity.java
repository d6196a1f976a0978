/*
 * Shows the user's guild page: onCreate sends a request, and the UI handler fills the guild name,
 * avatar, ID, underlined owner nickname and notice from the response. The guild, owner and manager
 * parts of the response are kept in fields so that later clicks can read them: the owner profile,
 * contacting the manager and the quit notice. Quitting goes through a warning dialog that receives
 * the handler, and a handler message with code 2165 sends the quit request. A static Handler
 * subclass holds the activity weakly, and onDestroy clears pending messages.
 */
package net.welvetec.mixin.ui.guild;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.DialogWarning;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.message.MessageP2PActivity;
import net.welvetec.mixin.ui.my.info.InfoActivity;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.widget.LXCustomRoundAngleImageView;

public class GuildMyActivity extends BaseActivity{
    @BindView(R.id.im_avatar)
    LXCustomRoundAngleImageView im_avatar;
    @BindView(R.id.tv_guild_name)
    TextView tv_guild_name;
    @BindView(R.id.tv_id)
    TextView tv_id;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_notification)
    TextView tv_notification;

    /**
     * Created when the field is initialised, so it exists before onCreate sends the first request;
     * the same instance is passed to every request and to the quit dialog.
     */
    private Handler handler = new UIHndler(this);

    /**
     * These three are assigned only in the 2114 branch of handler(Message) with status 0, so they
     * stay null until such a response arrives; click() and the quit-notice button read them.
     */
    JSONObject object_guild;
    private JSONObject object_owner;
    private JSONObject object_manager;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guild_my);
        initView();
        getRequest(true);
    }

    private void initView() {
        a("我的公会");
        // The quit notice is read from object_guild at click time, not at setup, so it reflects
        // the most recently loaded response.
        a("退会须知", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                a(GuildQuitMsgActivity.class,"quit_msg",JsonUtils.getJsonString(object_guild,"quit_message"));
            }
        });
    }

    /**
     * Click target shared by several views; manager_id is used only in the contact branch.
     */
    public void click(View view){
        String manager_id = "";
        switch(view.getId()){
            case R.id.tv_name:
                // The owner's account_id is passed as a string, so 42 becomes "42".
                int id = JsonUtils.getJsonInteger(object_owner,"account_id");
                a(InfoActivity.class,"account_id",""+id);
                break;
            case R.id.tv_contact_guild:
                // The chat opens only if the current user is not the manager (is_manager is not Y)
                // and a manager accid is present; each refusal shows a toast and returns.
                String is_manager = JsonUtils.getJsonString(object_manager,"is_manager");
                if ("Y".equals(is_manager)){
                    ToastUtils.toastShort("自己不能联系自己");
                    return;
                }
                manager_id = JsonUtils.getJsonString(object_manager,"accid");
                if (StringUtil.isNull(manager_id)){
                    ToastUtils.toastShort("暂无管理");
                    return;
                }
                MessageP2PActivity.start(weak.get(),manager_id);
                break;
            case R.id.tv_quit_guild:
                // An owner gets no dialog at all: the branch returns silently when is_owner is Y.
                String is_owner = JsonUtils.getJsonString(object_owner,"is_owner");
                if ("Y".equals(is_owner)){
                    return;
                }
                // The confirmation is not handled here; the dialog receives the handler, and the
                // quit request is sent only from the 2165 branch of handler(Message).
                new DialogWarning(weak.get(),"","确认退出该公会吗？退出后您不再将享有该公会的任何福利！",
                        handler).show();
                break;
        }
    }

    public void getRequest(boolean is_show){
        org.json.JSONObject json = new org.json.JSONObject();
        // Sends an empty JSON body with request code 1; is_show is passed through to LxRequest.
        LxRequest.getInstance().request(weak.get(), WebUrl.GUIDE_MY, json,handler,1,is_show,"");
    }

    public void quitGuild(){
        org.json.JSONObject json = new org.json.JSONObject();
        // Uses request code 2 and always passes true for the show flag.
        LxRequest.getInstance().request(weak.get(), WebUrl.GUIDE_QUIT_APPLY, json,handler,2,true,"");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending message so that no queued result reaches the activity after it is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    private static class UIHndler extends Handler {

        WeakReference<GuildMyActivity> activity;

        public UIHndler(GuildMyActivity _activity) {
            activity = new WeakReference<GuildMyActivity>(_activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The weak reference lets the activity be collected while requests are pending; a
            // message that arrives after that is ignored.
            GuildMyActivity _activity = activity.get();
            if (_activity != null) {
                _activity.handler(msg);
            }
        }
    }

    private void handler(Message msg){
        JSONObject result;
        switch (msg.what){
            case 2114:
                result = (JSONObject) msg.obj;
                // Only status 0 updates the page; any other status shows the response's message as
                // a toast.
                if (result.getInteger("status") == 0){
                    JSONObject data = JsonUtils.getJsonObject(result,"data");
                    object_guild = JsonUtils.getJsonObject(data,"guild");
                    object_owner = JsonUtils.getJsonObject(data,"owner");
                    object_manager = JsonUtils.getJsonObject(data,"manager");
                    int id = JsonUtils.getJsonInteger(object_guild,"id");
                    String avatar = JsonUtils.getJsonString(object_guild,"avatar");
                    String notification = JsonUtils.getJsonString(object_guild,"message");
                    String name = JsonUtils.getJsonString(object_owner,"nickname");

                    tv_guild_name.setText(JsonUtils.getJsonString(object_guild,"title"));
                    LXUtils.setImage(weak.get(), LXUtils.convertUrl(avatar, 60,true), im_avatar);
                    // An id of 1024 shows as "ID:   1024", with three spaces after the colon.
                    tv_id.setText("ID:   "+id);

                    SpannableString spanableInfo = new SpannableString(name);
                    UnderlineSpan span = new UnderlineSpan();
                    // The underline covers the whole nickname, from 0 to its length;
                    // SPAN_INCLUSIVE_EXCLUSIVE means text inserted at the start would also be
                    // underlined.
                    spanableInfo.setSpan(span,0,spanableInfo.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv_name.setText(spanableInfo);

                    tv_notification.setText(notification);

                }else{
                    ToastUtils.toastShort(result.getString("message"));
                }
                break;
            case 2115:
                result = (JSONObject) msg.obj;
                // The 2115 branch only shows the message as a toast, whatever the status.
                ToastUtils.toastShort(result.getString("message"));
                break;

            case 2165:
                // This message carries no payload; it only starts the quit request.
                quitGuild();
                break;
        }
    }
}
