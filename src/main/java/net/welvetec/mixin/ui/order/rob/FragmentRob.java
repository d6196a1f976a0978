/*
 * Shows a list of orders kept in a local database, keeps that database in step with the server,
 * and lets the user grab an order or reply to one with text or voice. A server sync goes out from
 * getListensRequest, and its answer reaches handler(Message). That case merges the server orders
 * into the database and then calls getRequest, which rebuilds list_data from the database,
 * switches between the list and the set-up prompt, and reports an unread flag. Actions from the
 * adapter and from the reply popups (arriving as EventBus events) store the target order number in
 * input_order_no before sending, so the matching handler case can update that database row. Voice
 * replies first convert the recording, upload it through OssUploadUtils, and only send the reply
 * once the uploaded URL comes back as message 2103.
 */
package net.welvetec.mixin.ui.order.rob;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cafe.adriel.androidaudioconverter.AndroidAudioConverter;
import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.OSS;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterRobCenter;
import net.welvetec.mixin.base.BaseFragment;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.PopupOrderVoice;
import net.welvetec.mixin.dialog.PopupOrderWord;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.sqlite.RobOrderInfoDao;
import net.welvetec.mixin.ui.message.MessageP2PActivity;
import net.welvetec.mixin.ui.my.gold_center.GoldCenterActivity;
import net.welvetec.mixin.ui.my.info.ReportActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.OssUploadUtils;
import net.welvetec.mixin.utils.ProgressDialogHelper;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * Implements the adapter callbacks, so buttons on list rows can grab, report or reply; onEvent
 * only receives events while the fragment is registered with EventBus.
 */
public class FragmentRob extends BaseFragment implements AdapterRobCenter.OnInterfaceListener {

    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.ll_toset)
    LinearLayout ll_toset;
    @BindView(R.id.tv_toset_msg)
    TextView tv_toset_msg;
    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.load_failed)
    ImageView load_failed;
    @BindView(R.id.tv_empty)
    TextView tv_empty;

    private AdapterRobCenter adapter;
    private View view;
    /**
     * Order number of the most recent grab or reply; the success cases in handler(Message) update
     * this row, so it must be set before the request goes out, and a second action before the
     * answer arrives overwrites it.
     */
    private String input_order_no = "";
    private String input_text = "";
    /**
     * The same array object is shared with the adapter; getRequest clears and refills it in place,
     * so notifyDataSetChanged sees the new rows without a new adapter.
     */
    private JSONArray list_data = new JSONArray();

    /**
     * Stored "Y"/"N" settings, with a missing value read as "N"; together with checkData they
     * decide in setToSet whether the set-up prompt replaces the list.
     */
    private String is_order_listened = "N";
    private String is_feature_listened = "N";
    private RobOrderInfoDao robOrderInfoDao;
    /**
     * Optional receiver of the "Y"/"N" unread state computed in getRequest; while it is null,
     * nothing is reported.
     */
    private onRobUnReadListener mOnRobUnReadListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_rob, container, false);
        ButterKnife.bind(this, view);
        String listened = LxStorageUtils.getUserInfo(getContext(), "is_order_listened");
        String feature_listened = LxStorageUtils.getUserInfo(getContext(), "is_feature_listened");
        is_order_listened = StringUtil.isNotNull(listened) ? listened : "N";
        is_feature_listened = StringUtil.isNotNull(feature_listened) ? feature_listened : "N";
        // initView creates the DAO, and initListView creates the adapter; getRequest needs both,
        // so it must run after these two calls.
        initView();
        emptyView.setBackgroundResource(R.color.color_bg);
        initListView();
        // Reads only the local database, so cached orders appear before the server sync answers.
        getRequest();
        // The check keeps a recreated view from registering the same fragment twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    private void initView() {
        // Every database read and write in this fragment goes through this DAO, so nothing that
        // touches the database may run before this line.
        robOrderInfoDao = new RobOrderInfoDao(getContext());
        getListensRequest();
        LXUtils.setImage(getContext(), R.mipmap.ic_status_empty_record, load_failed);//空列表图片
        tv_empty.setText("暂时没有可以接手的订单哦~~");
        tv_toset_msg.setText("您还未开启抢单");
    }

    private void initListView() {
        adapter = new AdapterRobCenter(list_data, getContext());
        adapter.setInterfaceListener(this);
        listView.setAdapter(adapter);
        // Pull-to-refresh asks the server again; load-more only rereads the local database, so
        // there is no paging.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getListensRequest();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                getRequest();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        // This fragment posts this event itself after a successful grab or reply, so those paths
        // call getRequest twice.
        if (event.getType().equals("event_bus_order_num")) {
            getRequest();
        } else if (event.getType().equals("update_listened")) {
            String listened = LxStorageUtils.getUserInfo(getContext(), "is_order_listened");
            String feature_listened = LxStorageUtils.getUserInfo(getContext(), "is_feature_listened");
            is_order_listened = StringUtil.isNotNull(listened) ? listened : "N";
            is_feature_listened = StringUtil.isNotNull(feature_listened) ? feature_listened : "N";
            setToSet();
        } else if (event.getType().equals("event_order_word")) {
            JSONObject jsonObject = (JSONObject) event.getObject();
            input_order_no = JsonUtils.getJsonString(jsonObject, "order_no");
            input_text = JsonUtils.getJsonString(jsonObject, "text");
            respondPlayOrder("text");
        } else if (event.getType().equals("event_order_voice")) {
            JSONObject jsonObject = (JSONObject) event.getObject();
            input_order_no = JsonUtils.getJsonString(jsonObject, "order_no");
            input_voice_length = JsonUtils.getJsonString(jsonObject, "length");
            input_voice_path = JsonUtils.getJsonString(jsonObject, "voice_path");
            ProgressDialogHelper.show(getActivity());
            File wavFile = new File(input_voice_path);
            AndroidAudioConverter.with(getActivity())
                    .setFile(wavFile)
                    .setFormat(AudioFormat.MP3)
                    .setCallback(new IConvertCallback() {
                        @Override
                        public void onSuccess(final File convertedFile) {
                            ProgressDialogHelper.dismissDialog();
                            // From here on, the path points at the converted file.
                            input_voice_path = convertedFile.getAbsolutePath();
                            OssUploadUtils.uploadOss(context, input_voice_path, handler, 2103, true);//上传语音记录到oss
                        }

                        @Override
                        public void onFailure(Exception error) {
                            ProgressDialogHelper.dismissDialog();
                            //转换失败时直接上传原文件
                            OssUploadUtils.uploadOss(context, input_voice_path, handler, 2103, true);//上传语音记录到oss
                        }
                    })
                    .convert();
        }
    }

    @OnClick({R.id.tv_toset})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_toset:
                // Repeated taps within the ClickUtils interval are ignored.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                openActivityWithExtra(GoldCenterActivity.class, "from", "message");
                break;
        }
    }

    /**
     * 新手引导，抢单
     *
     * @param order_no
     */
    @Override
    public void onMatchNewbie(String order_no) {
        // Stored so that a successful grab hides this order in the database.
        input_order_no = order_no;
        hunterRobOrder(order_no);
    }

    @Override
    public void onConfirm(String order_no, String account_id) {
        input_order_no = order_no;
        // Only "normal" and "feature" send a request; any other type only changes input_order_no.
        String order_type = LXUtils.getOrderType(order_no);
        if ("normal".equals(order_type)) {
            hunterRobOrder(order_no);
        } else if ("feature".equals(order_type)) {
            hunterRobFeatureOrder(order_no);
        }
    }

    @Override
    public void onReport(String account_id, String report_type) {
        openActivityWithTwoExtras(ReportActivity.class, "account_id", account_id, "report_type", report_type);
    }

    @Override
    public void onOrderWord(JSONObject jsonObject) {
        // The popup's text comes back as the "event_order_word" event handled in onEvent.
        openActivityWithExtra(PopupOrderWord.class, "data", jsonObject.toString());
        getActivity().overridePendingTransition(android.R.anim.fade_in, 0);
    }

    @Override
    public void onOrderVoice(JSONObject jsonObject) {
        //检查oss是否初始化
        if (!OssUploadUtils.checkInit(object_oss, oss)) {
            getOssToken();
            return;
        }
        openActivityWithExtra(PopupOrderVoice.class, "data", jsonObject.toString());
        getActivity().overridePendingTransition(android.R.anim.fade_in, 0);
    }

    @Override
    public void onStart() {
        // Rereads the database each time the fragment starts, so rows changed elsewhere show up.
        super.onStart();
        getRequest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery and drops queued messages, so no response handling runs after
        // destruction.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    /*---------------------------  接口处理   ------------------------------*/
    final void getListensRequest() {
        // An empty body; the answer is merged into the database by case 2114.
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        LxRequest.getInstance().request(getActivity(), WebUrl.ORDER_HUNTER_LISTENS_V2, jsonObject, handler, 1, false, "");
    }

    /**
     * 回复订单，文字或语音
     */
    public void respondPlayOrder(String reply_type) {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("order_no", input_order_no);
            if ("text".equals(reply_type)) {
                jsonObject.put("text", input_text);
            } else {
                JSONObject voice = new JSONObject();
                voice.put("url", input_voice_url);
                voice.put("time", input_voice_length);
                jsonObject.put("voice", (Object) voice);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(getActivity(), WebUrl.ORDER_MATCH_RESPONSE, jsonObject, handler, 3, true, "");
    }

    public void hunterRobOrder(String order_no) {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("order_no", order_no);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Shares the response message with hunterRobFeatureOrder, so one handler case processes
        // both kinds of grab.
        LxRequest.getInstance().request(getActivity(), WebUrl.ORDER_HUNTER_ROB_V2, jsonObject, handler, 2, true, "");
    }

    public void hunterRobFeatureOrder(String order_no) {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("order_no", order_no);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Feature orders use their own endpoint but the same result handling as normal grabs.
        LxRequest.getInstance().request(getActivity(), WebUrl.FEATURE_HUNTER_HANDLE, jsonObject, handler, 2, true, "");
    }

    /**
     * STS credentials and the client built from them; both stay null until case 2117 succeeds, and
     * onOrderVoice checks them before allowing a voice reply.
     */
    private JSONObject object_oss;
    private OSS oss = null;

    public void getOssToken() {
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject();
            LxRequest.getInstance().request(getActivity(), WebUrl.UTIL_STS_TEMP_OSS, jsonObject, handler, 4, true, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows whose is_rob is "false" are open and are always kept; any other value counts toward a
     * cap of 10, in database order. Example: 3 open rows and 15 others give 3 + 10 = 13 rows. If
     * findList returns null, list_data keeps its previous rows.
     */
    public void getRequest() {
        JSONArray array = robOrderInfoDao.findList();
        if (array != null) {
            list_data.clear();
            int auto_num = 0;
            for (int i = 0; i < array.size(); i++) {
                JSONObject jsonObject = JsonUtils.getJsonObject(array, i);
                String isRob = JsonUtils.getJsonString(jsonObject, "is_rob", "false");
                if (!"false".equals(isRob)) {//已抢过或已处理的最多保留10条
                    auto_num++;
                    if (auto_num <= 10) {
                        list_data.add(jsonObject);
                    }
                } else {
                    list_data.add(jsonObject);
                }
            }
        }
        setToSet();
        adapter.notifyDataSetChanged();
        // flag is set by any row whose is_new is not "Y", and is_rob by any open row; the two can
        // come from different rows.
        boolean flag = false;
        boolean is_rob = false;

        for (int i = 0; i < list_data.size(); i++) {
            JSONObject jsonObject = JsonUtils.getJsonObject(list_data, i);
            if (!"Y".equals(JsonUtils.getJsonString(jsonObject, "is_new", "N"))) {
                flag = true;
            }
            if ("false".equals(JsonUtils.getJsonString(jsonObject, "is_rob", "false"))) {
                is_rob = true;
            }
        }

        // "Y" is sent only when both flags are true, and "N" when no row is open; open rows that
        // all have is_new "Y" send nothing.
        if (is_rob && flag) {
            if (mOnRobUnReadListener != null) {
                mOnRobUnReadListener.dispatchUnRead("Y");
            }
        } else if (!is_rob) {
            if (mOnRobUnReadListener != null) {
                mOnRobUnReadListener.dispatchUnRead("N");
            }
        }

        // Ends both refresh and load-more animations, whichever one started this reload.
        refreshLayout.finishLoadmore(1);
        refreshLayout.finishRefresh(1);
    }

    private void setToSet() {
        // The prompt shows only when both settings are "N" and no open appointment order exists;
        // otherwise ViewUtils picks the empty view from the row count.
        if ("N".equals(is_order_listened) && "N".equals(is_feature_listened) && "N".equals(checkData(list_data))) {
            ll_toset.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else {
            ll_toset.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            ViewUtils.setEmptyView(emptyView, list_data.size());
        }
    }

    /**
     * Returns "Y" at the first row whose mode is "appointment" and is still open, and "N"
     * otherwise, including for an empty array.
     */
    private String checkData(JSONArray array) {
        for (int i = 0; i < array.size(); i++) {
            JSONObject jsonObject = JsonUtils.getJsonObject(array, i);
            String mode = JsonUtils.getJsonString(jsonObject, "mode");
            String is_rob = JsonUtils.getJsonString(jsonObject, "is_rob", "false");
            if ("appointment".equals(mode) && "false".equals(is_rob)) {
                return "Y";
            }
        }
        return "N";
    }

    /**
     * Gives a server order its locally stored is_rob state; an order not yet in the database
     * starts as "false" (open).
     */
    private String getIsRobOld(JSONArray array, String order_no) {
        for (int i = 0; i < array.size(); i++) {
            JSONObject jsonObject = JsonUtils.getJsonObject(array, i);
            String no = JsonUtils.getJsonString(jsonObject, "order_no");
            String is_rob_old = JsonUtils.getJsonString(jsonObject, "is_rob", "false");
            if (order_no.equals(no)) {
                return is_rob_old;
            }
        }
        return "false";
    }

    /*--------------------------- 网络请求  ----------------------------*/

    String input_voice_path = "";
    /**
     * Recording length and uploaded URL; onEvent and case 2103 set them, and respondPlayOrder
     * reads them.
     */
    private String input_voice_length = "";
    private String input_voice_url = "";

    /**
     * Holds the fragment only weakly, so a queued message does not keep it in memory; messages
     * arriving after the fragment is collected are dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<FragmentRob> robRef;

        public UIHndler(FragmentRob robMain) {
            robRef = new WeakReference<FragmentRob>(robMain);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FragmentRob fragmentRob = robRef.get();
            if (fragmentRob != null) {
                fragmentRob.handler(msg);
            }
        }
    }

    /**
     * Created with the fragment, so it uses the looper of the thread that constructs the fragment.
     */
    Handler handler = new UIHndler(this);

    private void handler(Message message) {
        switch (message.what) {
            case 2160:
                // Only stops the refresh indicators.
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
                break;
            case 2114: {//订单列表
                JSONObject json = (JSONObject) message.obj;
                int status = json.getInteger("status");
                if (status == 0) {
                    // Every server order is written with its previous local is_rob value. Then
                    // each old row missing from the server list is marked "true", unless it was
                    // "delete". Example: old A(false), B(delete), C(false), server A, D gives A
                    // false, D false, B delete, C true.
                    JSONArray array_no = JsonUtils.getJsonArray(json, "data");
                    JSONArray array_old = robOrderInfoDao.findList();
                    List<String> list = new ArrayList<>();
                    //添加
                    if (array_no != null && array_no.size() != 0) {
                        for (int i = 0; i < array_no.size(); i++) {
                            JSONObject jsonObject = JsonUtils.getJsonObject(array_no, i);
                            String order_no = JsonUtils.getJsonString(jsonObject, "order_no");
                            String isRob = getIsRobOld(array_old, order_no);
                            list.add(order_no);
                            jsonObject.put("is_rob", isRob);
                            robOrderInfoDao.add(jsonObject);
                        }
                    }
                    //过期，删除
                    for (int i = 0; i < array_old.size(); i++) {
                        JSONObject jsonObject = JsonUtils.getJsonObject(array_old, i);
                        String order_no = JsonUtils.getJsonString(jsonObject, "order_no");
                        String isRob = JsonUtils.getJsonString(jsonObject, "is_rob", "false");
                        if (!list.contains(order_no)) {
                            robOrderInfoDao.updateDatabyApi(order_no, "delete".equals(isRob) ? "delete" : "true");
                        }
                    }
                    getRequest();
                } else {
                    ToastUtils.toastShort(JsonUtils.getJsonString(json, "message"));
                    refreshLayout.finishLoadmore(1);
                    refreshLayout.finishRefresh(1);
                }
                break;
            }
            case 2115: {//抢单
                JSONObject json = (JSONObject) message.obj;
                int status = json.getInteger("status");
                if (status == 0) {
                    // Marks the grabbed order as no longer open, opens a chat with the returned
                    // account, and reloads. On failure, a full server sync is requested instead.
                    robOrderInfoDao.updateDatabyApi(input_order_no, "true");//抢到隐藏订单
                    JSONObject jsonObject = JsonUtils.getJsonObject(json, "data");
                    MessageP2PActivity.start(context, JsonUtils.getJsonString(jsonObject, "accid"));
                    EventBus.getDefault().post(new IEvent("event_bus_order_num", ""));//修改订单
                    getRequest();
                } else {
                    ToastUtils.toastShort(JsonUtils.getJsonString(json, "message"));
                    getListensRequest();
                }
                break;
            }
            case 2116: {//回复订单
                JSONObject json = (JSONObject) message.obj;
                // The server message is shown for both outcomes; only success marks the order
                // "smarting".
                ToastUtils.toastShort(JsonUtils.getJsonString(json, "message"));
                int status = json.getInteger("status");
                if (status == 0) {
                    robOrderInfoDao.updateDatabyApi(input_order_no, "smarting");
                    EventBus.getDefault().post(new IEvent("event_bus_order_num", ""));//修改订单
                    getRequest();
                } else {
                    getListensRequest();
                }
                break;
            }
            case 2103://语音
                // The message holds the uploaded URL; an empty value means the upload failed, and
                // no reply is sent.
                input_voice_url = (String) message.obj;
                if (StringUtil.isNotNull(input_voice_url)) {
                    respondPlayOrder("voice");
                } else {
                    ToastUtils.toastShort("语音上传失败,请重新录制");
                }
                break;
            case 2117://获取oss
                JSONObject json = (JSONObject) message.obj;
                int status = json.getInteger("status");
                // On failure, or when data is missing, oss stays as it was, so the next voice tap
                // asks for credentials again.
                if (status == 0){
                    object_oss = JsonUtils.getJsonObject(json,"data");
                    if (object_oss != null){
                        oss = OssUploadUtils.initOss(getContext(),object_oss);
                    }
                }
                break;
        }
    }

    /**
     * Passes each shown order number to the single-argument updateDatabyApi; robbed rows cut off
     * by the cap of 10 are not passed.
     */
    public void clickTab() {

        for (int i = 0; i < list_data.size(); i++) {
            JSONObject jsonObject = JsonUtils.getJsonObject(list_data, i);
            robOrderInfoDao.updateDatabyApi(JsonUtils.getJsonString(jsonObject, "order_no"));
        }
    }

    public void setmOnRobUnReadListener(onRobUnReadListener onRobUnReadListener) {
        mOnRobUnReadListener = onRobUnReadListener;
    }

    /**
     * Receives "Y" or "N" from getRequest.
     */
    interface onRobUnReadListener {
        public void dispatchUnRead(String is_red);
    }

}
