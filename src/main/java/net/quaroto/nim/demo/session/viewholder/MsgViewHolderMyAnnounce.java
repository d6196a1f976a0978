/*
 * Renders an announcement chat message from its MyAnnounceAttachment and turns a tap on it into
 * navigation or a guild action. bindContentView fills the title, content and image views, hiding
 * each one whose source string is empty. It then installs a click listener that dispatches on the
 * attachment's operation string to an activity, an H5 page, a banner jump, a room join or a server
 * check. The guild checks pass the shared handler to LxRequest, and handler messages reach the
 * private handler method through a static Handler that holds this holder only weakly. The
 * attachment field is reassigned on every bind and is read later by the click, dialog and reply
 * code, so all of them act on the most recently bound message.
 */
package net.quaroto.nim.demo.session.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.extension.MyAnnounceAttachment;

import java.lang.ref.WeakReference;
import java.util.Random;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.DialogGuildJoin;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.moments.MomentsPostDetailActivity;
import net.welvetec.mixin.ui.my.coupon.CouponActivity;
import net.welvetec.mixin.ui.my.gold_apply.GoldGameActivity;
import net.welvetec.mixin.ui.my.gold_center.FindBossActivity;
import net.welvetec.mixin.ui.my.other.HelpActivity;
import net.welvetec.mixin.ui.my.wallet.FineListActivity;
import net.welvetec.mixin.ui.my.wallet.WalletActivity;
import net.welvetec.mixin.ui.order.feature.FeatureListActivity;
import net.welvetec.mixin.ui.start.MainActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JoinRoomUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.widget.LXCustomRoundAngleImageView;

import org.json.JSONException;

public class MsgViewHolderMyAnnounce extends MsgViewHolderBase {
    private TextView tv_link_title;
    private LXCustomRoundAngleImageView im_link;
    private TextView tv_link_content;
    private LinearLayout ll_msg_link;
    private LinearLayout ll_can_click;

    /**
     * Created once per holder and passed to both LxRequest calls in join and allocation.
     */
    private Handler handler = new UIHndler(this);
    /**
     * Holds the attachment of the message bound last; the click listener, handler and showDialog
     * all read this field rather than a captured copy.
     */
    MyAnnounceAttachment attachment;


    public MsgViewHolderMyAnnounce(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        // Ids resolve against the layout that getContentResId returns.
        ll_msg_link = (LinearLayout)findViewById(R.id.ll_msg);
        ll_can_click = (LinearLayout)findViewById(R.id.ll_can_click);
        tv_link_title = (TextView)findViewById(R.id.tv_title);
        im_link = (LXCustomRoundAngleImageView)findViewById(R.id.im_detail);
        tv_link_content = (TextView)findViewById(R.id.tv_content);
    }

    @Override
    protected void bindContentView() {

        // The cast assumes this holder is only bound to messages carrying a MyAnnounceAttachment;
        // any other attachment type throws ClassCastException here.
        attachment = (MyAnnounceAttachment) message.getAttachment();

        if (StringUtil.isNotNull(attachment.title)) {
            tv_link_title.setText(attachment.title);
            tv_link_title.setVisibility(View.VISIBLE);
        }else{
            tv_link_title.setVisibility(View.GONE);
        }

        String content = attachment.content;
        if (StringUtil.isNull(content)) {
            tv_link_content.setVisibility(View.GONE);
        }else{
            tv_link_content.setVisibility(View.VISIBLE);
            tv_link_content.setText(content);
        }
        if (StringUtil.isNull(attachment.image)) {
            im_link.setVisibility(View.GONE);
        }else{
            im_link.setVisibility(View.VISIBLE);
            // The image is requested at three quarters of the app's recorded width in integer
            // math, multiplying first: a width of 1080 gives 3240 / 4 = 810.
            LXUtils.setImage(context, LXUtils.convertUrl(attachment.image, LXApplication.getInstance().width*3/4, false),im_link);
        }

        // Final so the anonymous listener can capture the operation read during this bind.
        final String operation = attachment.operation;
        // The clickable indicator is hidden for an empty operation or "default"; the listener
        // below is still attached, but neither value matches a branch, so a tap then does nothing.
        if (StringUtil.isNull(operation)||"default".equals(operation)) {
            ll_can_click.setVisibility(View.GONE);
        }else{
            ll_can_click.setVisibility(View.VISIBLE);
        }

        ll_msg_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps inside ClickUtils' fast-click window are ignored, so a double tap cannot
                // start two activities.
                if (ClickUtils.isFastClick()) {
                    return;
                }

                // Operations are compared in order and only the first match runs; an unrecognized
                // operation falls through every branch with no action.
                if ("web-link".equals(operation)) {
                    if (StringUtil.isNull(attachment.url)){
                        return;
                    }
                    if (attachment.url.startsWith("http://") || attachment.url.startsWith("https://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(attachment.url));
                        context.startActivity(intent);
                    }else{
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"+attachment.url));
                        context.startActivity(intent);
                    }

                } else if ("h5-link".equals(operation)) {
                    LXUtils.goH5(context,attachment.url_title, attachment.url, -1);

                }else if ("user-coupon_list".equals(operation)) {
                    Intent intent = new Intent(context, CouponActivity.class);
                    context.startActivity(intent);

                }else if ("user-hunter_center".equals(operation)) {
                    Intent intent = new Intent(context, GoldGameActivity.class);
                    context.startActivity(intent);

                }else if ("user-fine_list".equals(operation)) {
                    Intent intent = new Intent(context, FineListActivity.class);
                    context.startActivity(intent);

                }else if ("user-wallet".equals(operation)) {
                    Intent intent = new Intent(context, WalletActivity.class);
                    context.startActivity(intent);

                }else if ("user-shop".equals(operation)) {
                    JSONObject json = new JSONObject();
                    json.put("type", "dress_up");
                    LXUtils.jumpBanner(context, json,null);

                }else if ("user-noble".equals(operation)) {
                    JSONObject json = new JSONObject();
                    json.put("type", "noble");
                    LXUtils.jumpBanner(context, json,null);

                }else if ("h5-help".equals(operation)) {
                    Intent intent = new Intent(context, HelpActivity.class);
                    context.startActivity(intent);

                }else if ("moment-lottery".equals(operation)) {
                    Intent intent = new Intent(context, MomentsPostDetailActivity.class);
                    // getInteger falls back to 0 when post_id is missing or not numeric.
                    intent.putExtra("post_id", LXUtils.getInteger(attachment.post_id, 0));
                    context.startActivity(intent);

                }else if ("page-activity".equals(operation)) {
                    LXUtils.goH5(context, "活动中心", WebUrl.H5_ACTIVITY_LISTS, -1);

                }else if ("page-tao".equals(operation)) {
                    Intent intent = new Intent(context, FeatureListActivity.class);
                    context.startActivity(intent);

                }else if ("page-moment".equals(operation)) {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("type", "moments");
                    context.startActivity(intent);

                }else if ("page-chat".equals(operation)) {
                    final com.alibaba.fastjson.JSONArray room_id = attachment.room_id;
                    // A null or empty room list leaves nothing to join, so the tap is dropped.
                    if (room_id==null||room_id.size()==0) {return;}
                    // Join one of the listed rooms at random
                    Random random = new Random();
                    // nextInt excludes its bound: with three rooms it returns 0, 1 or 2, so the
                    // index is always valid.
                    int ran = random.nextInt(room_id.size());
                    // The chosen element is turned into a String by concatenation before being
                    // passed as the room id.
                    JoinRoomUtils.get().toJoinRoom(context, "normal", room_id.get(ran)+"", new JSONObject(),null);

                }else if ("page-matching".equals(operation)) {
                    LXUtils.get().checkOrderStatus(context);

                }else if ("guild-invite".equals(operation)) {
                    join(attachment.record_id);
                }else if ("guild-allocation".equals(operation)) {
                    // When is_confirm is "N" the allocation dialog opens at once with no server
                    // check; any other value, null included, sends the allocation check first.
                    if ("N".equals(attachment.is_confirm)) {
                        showDialog();
                    }else{
                        allocation(attachment.record_id);
                    }
                }else if ("page-black".equals(operation)) {
                    JSONObject json = new JSONObject();
                    json.put("type", "black_room");
                    LXUtils.jumpBanner(context, json,null);

                }else if ("page-fm".equals(operation)) {
                    JSONObject json = new JSONObject();
                    json.put("type", "fm_room");
                    LXUtils.jumpBanner(context, json,null);

                }else if ("moment-post_detail".equals(operation)) {
                    Intent intent = new Intent(context, MomentsPostDetailActivity.class);
                    // post_id stays 0 when attachment.post_id is null or not a number, because the
                    // parse exception is swallowed; the detail page is always opened with type
                    // "content".
                    int post_id = 0;
                    try {
                        post_id = Integer.parseInt(attachment.post_id);
                    } catch (Exception e) {
                    }
                    intent.putExtra("post_id",post_id );
                    intent.putExtra("type","content");
                    context.startActivity(intent);

                }else if ("find-boss".equals(operation)) {
                    Intent intent = new Intent(context, FindBossActivity.class);
                    context.startActivity(intent);
                }else if ("god_rank".equals(operation)) {
                    JSONObject json = new JSONObject();
                    json.put("type", "god_rank");
                    LXUtils.jumpBanner(context, json,null);
                }else if ("play_match".equals(operation)) {
                    JSONObject json = new JSONObject();
                    json.put("type", "play_match");
                    LXUtils.jumpBanner(context, json,null);

                }else if ("score_match".equals(operation)) {
                    JSONObject json = new JSONObject();
                    json.put("type", "score_match");
                    LXUtils.jumpBanner(context, json,null);
                }else if ("first_order_play_match".equals(operation)) {
                    JSONObject json = new JSONObject();
                    json.put("type", "first_order_play_match");
                    LXUtils.jumpBanner(context, json,null);
                }
            }
        });
    }


    /**
     * Builds a body holding only the record id and sends the guild invite join check with request
     * code 1 and the shared handler.
     */
    public void join(int id) {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            // A JSONException is only printed, and the request below is still sent.
            json.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LxRequest.getInstance().request(context, WebUrl.GUIDE_INVITE_JOIN_CHECK, json, handler, 1, false,"");
    }

    /**
     * Same body as join, but sent to the allocation check URL with request code 2.
     */
    public void allocation(int id) {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LxRequest.getInstance().request(context, WebUrl.GUIDE_INVITE_ALLOCATION_CHECK, json, handler, 2, false,"");
    }

    // Holds the view holder weakly so pending messages don't keep it alive
    private static class UIHndler extends Handler {
        WeakReference<MsgViewHolderMyAnnounce> announceRef;

        /**
         * Only a weak reference is kept, so this Handler never extends the holder's lifetime.
         */
        public UIHndler(MsgViewHolderMyAnnounce announce) {
            this.announceRef = new WeakReference<>(announce);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // get() returns null once the holder has been collected; the message is then dropped
            // instead of reaching a dead view holder.
            MsgViewHolderMyAnnounce announce = announceRef.get();
            if (announce != null) {
                announce.handler(message);
            }
        }

    }

    private void handler(Message message) {
        // Cases 2114 and 2115 expect a fastjson JSONObject in obj with status and message fields;
        // status 0 counts as success, and any other status shows the server's message as a short
        // toast. Other what values are ignored.
        switch (message.what) {
            case 2114: {
                JSONObject json = (JSONObject)message.obj;
                if (json.getInteger("status")==0) {
                    // The context is cast to Activity and the invite dialog is built on the parent
                    // activity from LXUtils.getParent, with "加入" and "我再想想" as its two button
                    // labels.
                    DialogGuildJoin dialog = new DialogGuildJoin(LXUtils.getParent((Activity) context),"invite", attachment.record_id, "加入", "我再想想");
                    dialog.setInviteView(attachment.guild_title,attachment.owner_nickname,attachment.order,attachment.reward);
                    // Showing a dialog on an activity that is finishing can fail, so the dialog is
                    // only shown while the activity is still live.
                    if (!((Activity) context).isFinishing()) {
                        dialog.show();
                    }
                }else{
                    ToastUtils.toastShort(json.getString("message"));
                }
            }
            break;
            case 2115: {
                JSONObject json = (JSONObject)message.obj;
                if (json.getInteger("status")==0) {
                    // On success the allocation dialog opens, the same dialog the "N" branch of
                    // the click listener shows directly.
                    showDialog();
                }else{
                    ToastUtils.toastShort(json.getString("message"));
                }
            }
            break;
            default:
                break;
        }
    }


    public void showDialog() {
        // The allocation dialog is built on the holder's context with "确认" and "拒绝" labels and
        // filled with the last and current order and reward values from the bound attachment.
        DialogGuildJoin dialog = new DialogGuildJoin(context, "allocation", attachment.record_id, "确认", "拒绝");
        dialog.setAllocationView(attachment.is_confirm,attachment.last_order,attachment.last_reward,attachment.order,attachment.reward);
        dialog.show();
    }





    @Override
    protected int getContentResId() {
        // This layout must contain every id looked up in inflateContentView, or those casts fail.
        return R.layout.im_msg_announce;
    }

    @Override
    protected boolean isMiddleItem() {
        // Together with the overrides below, the message shows as a centered item with no avatar
        // and transparent backgrounds on both sides.
        return true;
    }

    @Override
    protected boolean isShowHeadImage() {
        return false;
    }

    @Override
    protected int leftBackground() {
        return R.color.trans;
    }

    @Override
    protected int rightBackground() {
        return R.color.trans;
    }
}
