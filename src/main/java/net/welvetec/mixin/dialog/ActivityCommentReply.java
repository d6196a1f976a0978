/*
 * Shows a bottom-sheet-like reply box over the current screen, with optional image attachment, and
 * sends the reply either over the network or back to the caller by event. Intent extras id,
 * come_from and hint_content choose the behaviour: for come_from "comment_one" or "reply_comment"
 * the text and image URL go out as an EventBus IEvent, and any other value posts a reply request.
 * A picked image is uploaded at once, and the server's answer arrives through UIHandler, which
 * forwards to handler(Message) and stores the returned URL. Every successful path ends in
 * hintKbTwo, which hides the keyboard, plays the exit animation and finishes.
 */
package net.welvetec.mixin.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.UMShareAPI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.moments.MomentsImgPreviewActivity;
import net.welvetec.mixin.utils.CameraUtils;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.PicUtils;
import net.welvetec.mixin.utils.SoftKeyBoardListener;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.widget.LXCustomRoundAngleImageView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class ActivityCommentReply extends BaseActivity {
    @BindView(R.id.ll_body)
    LinearLayout ll_body;
    @BindView(R.id.ed_reply)
    EditText ed_reply;
    @BindView(R.id.iv_image)
    LXCustomRoundAngleImageView iv_image;//回复的图片
    @BindView(R.id.ll_image)
    FrameLayout ll_image;//回复的图片容器
    /**
     * Empty until an upload callback reports status 0. Cleared by iv_delete, and this server-side
     * URL is what gets sent and previewed.
     */
    private String input_img_url = ""; //评论信息图片
    private String input_content = "";
    private String hint_content = "";
    private String come_from = "";
    /**
     * Target id read from the intent; it is sent in reply() and echoed in the refresh event.
     */
    private int id = 0;
    private Animation enter;
    private Animation exit;
    /**
     * Network callbacks from LxRequest are delivered to this handler, so it must exist before any
     * request is made.
     */
    private Handler handler = new UIHandler(this);
    private static class UIHandler extends Handler {
        /**
         * A weak reference, so a pending message never keeps a finished activity alive; once the
         * activity has been collected, messages are dropped.
         */
        WeakReference<ActivityCommentReply> replyRef;
        public UIHandler(ActivityCommentReply replyRef) {
            this.replyRef = new WeakReference<ActivityCommentReply>(replyRef);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ActivityCommentReply reply = replyRef.get();
            if (null != reply) {
                reply.handler(msg);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.activity_comment_reply);
        initView();
    }


    /**
     * 初始化
     */
    private void initView() {
        id = LXUtils.getIntentInteger(getIntent(), "id");
        come_from = LXUtils.getIntentString(getIntent(), "come_from");
        hint_content = LXUtils.getIntentString(getIntent(), "hint_content");
        // Keeps the layout's default hint when no hint_content extra is passed.
        if(StringUtil.isNotNull(hint_content)){
            ed_reply.setHint(hint_content);
        }

        //加载动画
        enter = AnimationUtils.loadAnimation(this, R.anim.dialog_enter);
        exit = AnimationUtils.loadAnimation(this, R.anim.dialog_exit);
        ll_body.startAnimation(enter);
        //输入框监听
        SoftKeyBoardListener.get().setListener(weak.get(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                ed_reply.setFocusable(true);
                ed_reply.setFocusableInTouchMode(true);
                ed_reply.requestFocus();
            }

            @Override
            public void keyBoardHide(int height) {
            }
        });
        SoftKeyBoardListener.get().showKeyboard(weak.get(), ed_reply);
    }

    public void click(View v){
        switch (v.getId()){
            case R.id.ll_click_dismiss:
                hintKbTwo();
                break;
            case R.id.iv_delete:    //删除图片
                iv_image.setImageDrawable(null);
                ll_image.setVisibility(View.GONE);
                input_img_url = "";
                break;
            case R.id.iv_image:    //查看图片
                // Fast repeat taps return early so the preview screen is not opened twice.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // The preview receives a one-item list holding the uploaded URL, not the local
                // file path.
                ArrayList<String> list = new ArrayList<>();
                list.add(input_img_url);
                Intent intent = new Intent(weak.get(), MomentsImgPreviewActivity.class);
                intent.putStringArrayListExtra("imageList", list);
                startActivity(intent);
                break;
            case R.id.iv_upload:   //点击上传图片
                // Request code 22222 must match the case in onActivityResult, or the chosen
                // picture is ignored.
                CameraUtils.getInstance().selectPic(weak.get(), 22222, true, 1);
                SoftKeyBoardListener.get().isSoftShowing(weak.get());
                break;
            case R.id.tv_send: //发布
                if (ClickUtils.isFastClick()) {
                    return;
                }
                input_content = ed_reply.getText().toString().trim();
                // Whitespace-only input counts as empty, because the text is trimmed first.
                if (StringUtil.isNull(input_content)) {
                    ToastUtils.toastShort("请输入评论内容");
                    return;
                }

                // Both of these sources hand the reply back to the opening screen and close
                // without calling the server here. Any other come_from, including an empty one,
                // goes through reply().
                if("comment_one".equals(come_from)||"reply_comment".equals(come_from)){
                    //评论个人动态

                    JSONObject params = new JSONObject();
                    params.put("content", input_content);
                    params.put("img_url", input_img_url);
                    EventBus.getDefault().post(new IEvent(come_from, params));
                    hintKbTwo();
                }else{
                    reply();
                }
                break;
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share SDK before handling our own request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 22222:
                    if(null!=data){
                        List<String> mSelectPath = data.getStringArrayListExtra("SELECTED_PHOTOS");
                        // Only the first selected path is used; the local file is shown
                        // immediately while the upload continues in the background.
                        LXUtils.setImage(weak.get(), LXUtils.convertUrl(mSelectPath.get(0), 80, true), iv_image);
                        ll_image.setVisibility(View.VISIBLE);
                        // GIFs are uploaded untouched, since compressing them would lose the
                        // animation; other images are compressed first and the compressed file is
                        // uploaded.
                        if(mSelectPath.get(0).endsWith(".gif")||mSelectPath.get(0).endsWith(".GIF")){
                            LxRequest.getInstance().upLoadPic(weak.get(),handler, 10, mSelectPath.get(0));
                        }else {
                            PicUtils.compressPhoto(weak.get(), mSelectPath.get(0), imgurl ->{
                                LxRequest.getInstance().upLoadPic(weak.get(),handler, 10, imgurl);
                            });
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }



    //回复动态评论
    public void reply() {
        // This uses org.json rather than fastjson, so put can throw the checked JSONException
        // caught below.
        org.json.JSONObject params = new org.json.JSONObject();
        try {
            params.put("id", id);
            params.put("reply_content", input_content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_PROFILE_REPLY, params, handler, 1, true, "");
    }


    private void handler(Message msg) {
        switch (msg.what) {
            case 2129://上传图片代码执行回调
                JSONObject jsonObject = (JSONObject) msg.obj;
                // On status 0 the first entry of data.url becomes input_img_url; otherwise the
                // server message is toasted and the previous URL is kept.
                if (jsonObject.getInteger("status") == 0) {
                    input_img_url = jsonObject.getJSONObject("data").getJSONArray("url").get(0).toString();
                }else{
                    ToastUtils.toastShort(jsonObject.getString("message"));
                }
                break;
            case 2114: // 评论回复 回调
                JSONObject result = (JSONObject) msg.obj;
                ToastUtils.toastShort(result.getString("message"));
                // The server message is toasted whether or not the call succeeded, but the refresh
                // event is posted and the dialog closed only on status 0.
                if (result.getInteger("status") == 0) {
                    JSONObject data = new JSONObject();
                    data.put("id", id);
                    data.put("content", input_content);
                    EventBus.getDefault().post(new IEvent("event_refresh_comment", data));
                    hintKbTwo();
                }
                break;
            default:
                break;
        }
    }


    public void hintKbTwo() {
        SoftKeyBoardListener.get().hintKbTwo(weak.get());
        // Closing is delayed by 100 ms, so the keyboard hide request is made before the exit
        // animation starts.
        getWindow().getDecorView().postDelayed(new Runnable() {
            public void run() {
                close();
            }
        }, 100L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the keyboard listener and drops queued handler messages, so no network callback
        // reaches this activity after destruction.
        SoftKeyBoardListener.get().release();
        handler.removeCallbacksAndMessages(null);
    }


    final void close() {
        // The activity finishes only when the exit animation ends, so the body slides out before
        // the window goes away.
        exit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ll_body.setVisibility(View.GONE);
                finish();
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
        // No enter animation for the screen underneath, and the system fade-out for this one.
        overridePendingTransition(0, android.R.anim.fade_out);
    }
}
