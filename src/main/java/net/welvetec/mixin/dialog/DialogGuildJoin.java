/*
 * Builds a confirm/cancel dialog for guild system messages on the shared warning layout. The
 * caller supplies the button texts, and setInviteView or setAllocationView sets the message before
 * the dialog is shown. A click picks an action from type and need_confirm. Actions that need the
 * server post the record id with "agree" or "refuse" through LxRequest, and the reply comes back
 * through the weakly held handler. The handler toasts the reply message and dismisses only when
 * status is 0, so a failed request leaves the dialog open for another try.
 */
package net.welvetec.mixin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.utils.ToastUtils;

import org.json.JSONException;

/**
 * 公会系统消息的处理框（MsgViewHolderMyAnnounce）。
 * "invite"：公会邀请，确认即加入（record_id 为邀请记录），取消只关闭；
 * "allocation"：公会调整分成，需要确认时（is_confirm 不为 "N"）确认或拒绝都会提交，否则只是告知。
 */
public class DialogGuildJoin extends Dialog implements View.OnClickListener {

    private Context context;
    private String type;
    private int record_id;
    /**
     * Starts true, so an allocation dialog whose setAllocationView is never called still sends its
     * choice; only an is_confirm of "N" turns it off.
     */
    private boolean need_confirm = true;
    private TextView tv_message;
    private TextView tv_cancel;

    private Handler handler = new UIHndler(this);

    /**
     * Holds the dialog through a WeakReference so a pending reply does not keep a dismissed dialog
     * reachable; a reply that arrives after the dialog is collected is dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<DialogGuildJoin> ref;

        UIHndler(DialogGuildJoin dialog) {
            ref = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogGuildJoin dialog = ref.get();
            // Only message code 2114 is acted on; the toast shows for any status, while dismissal
            // needs status 0.
            if (dialog != null && msg.what == 2114) {
                JSONObject object = (JSONObject) msg.obj;
                ToastUtils.toastShort(object.getString("message"));
                if (object.getIntValue("status") == 0) {
                    dialog.dismiss();
                }
            }
        }
    }

    /**
     * Must run before either setter, because it looks up tv_message and tv_cancel, which the
     * setters write to.
     */
    public DialogGuildJoin(Context context, String type, int record_id, String sure, String cancel) {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
        this.type = type;
        this.record_id = record_id;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 沿用 DialogWarning 的布局
        View view = View.inflate(context, R.layout.dialog_warning, null);
        setContentView(view);
        ParamsUtils.get().layoutParamsWindowMatch(getWindow());
        // The checkbox row of the warning layout is not used here.
        view.findViewById(R.id.ll_check).setVisibility(View.GONE);
        tv_message = view.findViewById(R.id.tv_warming_message);
        TextView tv_sure = view.findViewById(R.id.tv_dialog_sure);
        tv_cancel = view.findViewById(R.id.tv_dialog_cancel);
        tv_sure.setText(sure);
        tv_cancel.setText(cancel);
        tv_sure.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    public void setInviteView(String guild_title, String owner_nickname, String order, String reward) {
        tv_message.setText(owner_nickname + " 邀请您加入公会「" + guild_title + "」\n订单分成：" + order + "\n礼物分成：" + reward);
    }

    public void setAllocationView(String is_confirm, String last_order, String last_reward, String order, String reward) {
        // Any value other than "N", including null, means the member must answer; with "N" the
        // cancel button is hidden and the dialog only informs.
        need_confirm = !"N".equals(is_confirm);
        tv_message.setText("公会调整了您的分成\n订单分成：" + last_order + " → " + order + "\n礼物分成：" + last_reward + " → " + reward);
        if (!need_confirm) {
            tv_cancel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        boolean sure = v.getId() == R.id.tv_dialog_sure;
        // Cancelling an invite just closes without telling the server. In an allocation that needs
        // confirmation, both buttons post, and cancel sends "refuse".
        if ("invite".equals(type)) {
            if (sure) {
                request(WebUrl.GUIDE_INVITE_JOIN, "agree");
            } else {
                dismiss();
            }
        } else if (need_confirm) {
            request(WebUrl.GUIDE_INVITE_ALLOCATION, sure ? "agree" : "refuse");
        } else {
            dismiss();
        }
    }

    private void request(String url, String action) {
        org.json.JSONObject json = new org.json.JSONObject();
        // If put throws, the exception is printed and the request is still sent with whatever
        // fields were set.
        try {
            json.put("id", record_id);
            json.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(context, url, json, handler, 1, true, "");
    }
}
