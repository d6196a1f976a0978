/*
 * Displays a user's poster card and lets it be shared or saved. onCreate reads "account_id" from
 * the intent, fills the share grid and sends two LxRequest calls carrying that id. Their replies
 * arrive on a Handler that forwards them to handler(): one fills the card through setData, the
 * other stores poster_img. Tapping a grid entry renders the card view to a bitmap on a ThreadPool
 * worker and derives a rounded copy and a compressed thumbnail. These are passed with the tapped
 * position to ShareUtils back on the UI thread. Analytics page events are paired in onResume and
 * onPause.
 */
package net.welvetec.mixin.ui.my.info;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterGridViewShare;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.bean.ItemShare;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.BitMapUtil;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.PicUtils;
import net.welvetec.mixin.utils.ShareUtils;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ThreadPool;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoPosterActivity extends BaseActivity {

    @BindView(R.id.cv_poster)
    CardView cv_poster;

    @BindView(R.id.iv_avatar)
    ImageView iv_avatar;//头像
    @BindView(R.id.tv_nickname)
    TextView tv_nickname;//昵称
    @BindView(R.id.tv_area)
    TextView tv_area;//地区
    @BindView(R.id.ll_sex)
    LinearLayout ll_sex;//性别，年龄
    @BindView(R.id.iv_sex)
    ImageView im_sex;//性别
    @BindView(R.id.tv_age)
    TextView tv_age;//年龄

    @BindView(R.id.tv_signature)
    TextView tv_signature;//签名
    @BindView(R.id.tv_id)
    TextView tv_id;//ID
    @BindView(R.id.iv_thumb)
    ImageView iv_thumb;//二维码

    @BindView(R.id.gv_share)
    GridView gv_share;

    private AdapterGridViewShare adapter;
    /**
     * Share entries in grid order. The index of each entry is the position forwarded to
     * ShareUtils, so reordering them changes which target each tap selects.
     */
    private List<ItemShare> lists = new ArrayList<>();

    private String account_id = "";//用户id
    private String poster_img = "";//海报图片
    /**
     * UIHndler keeps only a weak reference to the activity, so pending replies do not keep a
     * finished activity reachable.
     */
    private Handler handler = new UIHndler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_info_poster);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        account_id = LXUtils.getIntentString(getIntent(),"account_id");
        initView();
        getRequest();
        getImgRequest();
    }

    private void initView() {
        // Clearing first keeps the list at exactly six entries if initView runs again.
        lists.clear();
        lists.add(new ItemShare("微信好友", R.drawable.umeng_socialize_wechat));
        lists.add(new ItemShare("微信朋友圈", R.drawable.umeng_socialize_wxcircle));
        lists.add(new ItemShare("QQ", R.drawable.umeng_socialize_qq));
        lists.add(new ItemShare("QQ空间", R.drawable.umeng_socialize_qzone));
        lists.add(new ItemShare("微博", R.drawable.umeng_socialize_sina));
        lists.add(new ItemShare("保存图片", R.drawable.umeng_socialize_save));
        adapter = new AdapterGridViewShare(weak.get(),"",lists);
        gv_share.setAdapter(adapter);
        gv_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The card is rendered on a worker thread at tap time, so it reflects
                        // whatever setData has filled in so far. A null bitmap ends the tap with
                        // no share.
                        final Bitmap bitmap = PicUtils.createBitmap2(cv_poster);
                        if(bitmap != null){
                            // The corner radius is 6dp converted to pixels for the current screen
                            // density, for example 18px at density 3.
                            final Bitmap roundBitmap = PicUtils.toRoundCorner(bitmap, ViewUtils.dp2px(weak.get(),6.0F));
                            // The thumbnail is compressed from the original square-cornered
                            // bitmap, not from the rounded copy.
                            final Bitmap thumb = BitMapUtil.ImageCompress(bitmap,18.0);
                            // Returns to the main thread before calling ShareUtils, so the share
                            // call never runs on the worker.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ShareUtils.get().toShare(weak.get(),"poster","bitmap",roundBitmap, thumb, position, null);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    @OnClick(value = {R.id.tv_cancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name passed here must match the one in onPause so the analytics start and end
        // events pair up.
        MobclickAgent.onPageStart("page_shengchenghaibaoye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_shengchenghaibaoye");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops replies still queued, so handler() is not reached after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    public void getRequest() {
        JSONObject object = new JSONObject();
        try {
            object.put("account_id", account_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns without waiting for the server. The reply comes back later as a Message on
        // handler, not as a return value.
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_USER_POSTER_INFO, object, handler, 1, false, "");
    }

    public void getImgRequest() {
        JSONObject object = new JSONObject();
        try {
            object.put("account_id", account_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses the same account id and the same handler as getRequest; only the endpoint and the
        // code argument differ.
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_USER_POSTER_DOWNLOAD, object, handler, 2, false, "");
    }

    private void handler(Message msg){
        switch (msg.what){
            case 2114://信息
            {
                com.alibaba.fastjson.JSONObject json = (com.alibaba.fastjson.JSONObject) msg.obj;
                // A status of 0 loads the card. Any other status shows the server's "message" as a
                // short toast and leaves the card unchanged.
                int status = json.getInteger("status");
                if (status == 0) {
                    setData(JsonUtils.getJsonObject(json, "data"));
                } else {
                    ToastUtils.toastShort(json.getString("message"));
                }
            }
            break;
            case 2115://下载
            {
                com.alibaba.fastjson.JSONObject json = (com.alibaba.fastjson.JSONObject) msg.obj;
                int status = json.getInteger("status");
                // Same status rule as the case above. On success, only the "poster_img" string
                // from "data" is kept.
                if (status == 0) {
                    com.alibaba.fastjson.JSONObject data = JsonUtils.getJsonObject(json,"data");
                    poster_img = JsonUtils.getJsonString(data,"poster_img");
                } else {
                    ToastUtils.toastShort(json.getString("message"));
                }
            }
            break;
        }
    }

    private void setData(com.alibaba.fastjson.JSONObject data){
        // This local account_id shadows the String field and holds the server's integer id, which
        // is used for the "ID：" label.
        int account_id = JsonUtils.getJsonInteger(data,"account_id");
        String avatar = JsonUtils.getJsonString(data,"avatar");
        String nickname = JsonUtils.getJsonString(data,"nickname");
        String sex = JsonUtils.getJsonString(data,"sex");
        String age = JsonUtils.getJsonString(data,"age");
        String area_title = JsonUtils.getJsonString(data,"area_title");
        String signature = JsonUtils.getJsonString(data,"signature");
        String qr_code = JsonUtils.getJsonString(data,"qr_code");

        // The avatar URL is converted against the screen width stored in LXApplication before the
        // image is loaded.
        LXUtils.setImageAs(weak.get(),LXUtils.convertUrl(avatar, LXApplication.getInstance().width,false),iv_avatar);
        tv_nickname.setText(nickname);
        // The area and signature lines are hidden entirely when empty, so the card collapses
        // instead of showing blank rows.
        if(StringUtil.isNotNull(area_title)){
            tv_area.setVisibility(View.VISIBLE);
            tv_area.setText(area_title);
        }else{
            tv_area.setVisibility(View.GONE);
        }

        // The age string is parsed by LXUtils.getInteger with 0 passed as the fallback argument.
        ViewUtils.checkSexAge(ll_sex,im_sex,tv_age,sex, LXUtils.getInteger(age,0));

        if(StringUtil.isNotNull(signature)){
            tv_signature.setVisibility(View.VISIBLE);
            tv_signature.setText(signature);
        }else{
            tv_signature.setVisibility(View.GONE);
        }

        tv_id.setText("ID："+account_id);
        // The QR image URL is converted with size 60 and the true flag, unlike the avatar, which
        // uses the screen width and false.
        LXUtils.setImage(weak.get(),LXUtils.convertUrl(qr_code,60,true),iv_thumb);
    }

    /**
     * Static, so it holds no implicit reference to the activity. handleMessage forwards a message
     * only while the weak reference still resolves; otherwise the message is dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<InfoPosterActivity> activityRef;

        public UIHndler(InfoPosterActivity a) {
            this.activityRef = new WeakReference<>(a);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            InfoPosterActivity a = activityRef.get();
            if (a != null) {
                a.handler(msg);
            }
        }
    }
}
