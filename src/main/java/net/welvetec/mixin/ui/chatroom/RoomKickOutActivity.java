/*
 * Lets a room manager kick one account from a room for a chosen duration, with a reason text and
 * an optional screenshot. The intent supplies room_id, account_id and a JSON array of duration
 * options shown by AdapterKickOut, and picking one through onSelect sets input_time. Confirm
 * validates the inputs, then either sends the kick request directly or first compresses and
 * uploads the one chosen picture; handler(Message) puts the returned URL into the kick request. A
 * successful kick may message the kicked account through RtmUtils, posts a refresh event and
 * closes the page.
 */
package net.welvetec.mixin.ui.chatroom;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterKickOut;
import net.welvetec.mixin.adapter.AdapterReport;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.Constants;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.CameraUtils;
import net.welvetec.mixin.utils.EditTextFormatUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.PicUtils;
import net.welvetec.mixin.utils.RtmUtils;
import net.welvetec.mixin.utils.SoftKeyBoardListener;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.widget.LXListView;
import net.welvetec.mixin.widget.XGridLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class RoomKickOutActivity extends BaseActivity implements AdapterKickOut.OnInterfaceListener {

    @BindView(R.id.listView)
    LXListView listView;
    @BindView(R.id.ed_content)
    EditText ed_content;
    @BindView(R.id.tv_input_size)
    TextView tv_input_size;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;


    private AdapterKickOut adapter;

    /**
     * Stays empty unless an upload succeeds. doRequest() sends it as picture either way.
     */
    private String input_img_url = "";
    private AdapterReport adapter_photo;
    /**
     * Holds at most the one path set in onActivityResult. It is passed to AdapterReport for the
     * thumbnail grid, and its size decides whether confirm uploads first.
     */
    private JSONArray list_photo_path = new JSONArray();

    /**
     * Duration options parsed from the data extra. onSelect reads each entry's time key and
     * rewrites its is_check key.
     */
    private JSONArray lists = new JSONArray();
    private String input_account_id = "";
    private String input_room_id = "";
    private String input_reason = "";
    /**
     * Zero means no duration has been picked yet, and confirm is refused while it stays zero.
     */
    private int input_time;
    private Handler handler = new UIHndler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_kick_out);

        input_room_id = LXUtils.getIntentString(getIntent(),"room_id");
        input_account_id = LXUtils.getIntentString(getIntent(),"account_id");
        String data = LXUtils.getIntentString(getIntent(),"data");
        // Without a data extra, lists stays an empty array, so onSelect has nothing to mark and
        // input_time stays 0.
        if(StringUtil.isNotNull(data)){
            lists = JsonUtils.parseJsonArray(data);
        }

        initView();
        initListView();
        initRecyclerView();

    }

    private void initView() {
        String input_content = ed_content.getText().toString();
        ed_content.setCursorVisible(false);
        // Seeds the counter from any text already in the box before the watcher starts updating
        // it.
        tv_input_size.setText(StringUtil.filterLen(input_content)+"/200");
        // Installs EditTextFormatUtils.LengthFilter with 200, the same figure the counter label
        // and the caret cap use.
        ed_content.setFilters(new InputFilter[]{new EditTextFormatUtils.LengthFilter(200)});
        ed_content.addTextChangedListener(new RoomKickOutActivity$1(this));

        // The keyboard listener registered here is released in onDestroy.
        SoftKeyBoardListener.get().setListener(weak.get(), new RoomKickOutActivity$2(this));
    }

    private void initListView(){
        adapter = new AdapterKickOut(weak.get(),lists);
        listView.setAdapter(adapter);
        adapter.setInterfaceListener(RoomKickOutActivity.this);
    }

    private void initRecyclerView() {
        adapter_photo = new AdapterReport(list_photo_path,weak.get(),handler);
        recyclerView.setLayoutManager(new XGridLayoutManager(weak.get(),5));
        recyclerView.setAdapter(adapter_photo);
    }

    public void click(View v) {
        switch (v.getId()){
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_sure:
                input_reason = ed_content.getText().toString().trim();

                // Checked first, so with no duration picked the reason and photo are never
                // examined.
                if(input_time == 0){
                    ToastUtils.toastShort("请选择踢出时间");
                    return;
                }

                // At least one of reason text or photo is required, and both may be given.
                if(StringUtil.isNull(input_reason) && list_photo_path.size() == 0){
                    ToastUtils.toastShort("请填写踢出原因/上传截图证明");
                    return;
                }

                if(list_photo_path.size()==0){
                    doRequest();
                }else{
                    // Only the first path is used. The kick request is sent only after the upload
                    // reply arrives in handler(Message).
                    PicUtils.compressPhoto(weak.get(),list_photo_path.getString(0),(event)->{
                        LxRequest.getInstance().upLoadPic(weak.get(),handler,3,event);
                    });
                }

                break;
            case R.id.im_pic_feedback:
                // 22222 is the request code that onActivityResult matches.
                CameraUtils.getInstance().selectPic(weak.get(),22222);
                break;
        }

    }

    /**
     * Makes the duration choice single-select: the tapped row gets is_check Y, every other row
     * gets N, and input_time takes the tapped row's time. For example, with three options and
     * position 1 the flags become N, Y, N and input_time is option 1's time. The adapter then gets
     * the whole updated array.
     */
    @Override
    public void onSelect(int position) {

        for(int i=0; i<lists.size();i++){
            JSONObject json = JsonUtils.getJsonObject(lists,i);
            if(i == position){
                json.put("is_check","Y");
                lists.set(i,json);
                input_time = JsonUtils.getJsonInteger(json,"time");
            }else{
                json.put("is_check","N");
                lists.set(i,json);
            }
        }
        adapter.setData(lists);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 22222) {
            if (data != null) {
                List<String> result = data.getStringArrayListExtra("SELECTED_PHOTOS");
                // Clearing first means a new pick replaces the earlier one, and only the first
                // returned path is kept.
                list_photo_path.clear();
                list_photo_path.add(result.get(0));
                adapter_photo.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sends all five fields at once. picture is empty when no screenshot was uploaded.
     */
    public void doRequest(){
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("room_id",input_room_id);
            json.put("account_id",input_account_id);
            json.put("time",input_time);
            json.put("reason",input_reason);
            json.put("picture",input_img_url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.CHAT_ROOM_KICK,json,handler,1,true,"");
    }

    private void handler(Message msg){
        switch (msg.what){
            // Upload reply: the first entry of data.url becomes input_img_url, and only then is
            // the kick request sent. A failed upload toasts and sends nothing.
            case 2116:
                JSONObject json = (JSONObject)msg.obj;
                if(json.getInteger("status") == 0){
                    JSONArray data_array = json.getJSONObject("data").getJSONArray("url");
                    input_img_url = data_array.get(0).toString();
                    doRequest();
                }else{
                    ToastUtils.toastShort(json.getString("message"));
                }
                break;
            case 2114:
                JSONObject json1 = (JSONObject)msg.obj;
                String message = json1.getString("message");
                // The server message is toasted for both outcomes unless it contains this phrase.
                if(!message.contains("请不要频繁请求")){
                    ToastUtils.toastShort(message);
                }
                if(json1.getInteger("status") == 0){
                    // The kicked account gets a direct message only when LxStorageUtils.isOpenRtm
                    // returns true.
                    if (LxStorageUtils.isOpenRtm(weak.get())){
                        RtmUtils.get().sendP2PMessage("rtm_be_room_kick",LXUtils.getInteger(input_account_id,0),"您已被踢出房间!");
                    }
                    // Uses the same event name RoomManagerActivity$1 builds when its 用户 tab is
                    // selected.
                    EventBus.getDefault().post(new IEvent("refresh_用户",""));
                    finish();
                }
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_tichufangjianye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_tichufangjianye");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the keyboard listener set in initView, empties the directory at
        // Constants.LX_PATH, then drops replies still queued for handler(Message).
        SoftKeyBoardListener.get().release();
        LxStorageUtils.deleteFilesByDirectory(new File(Constants.LX_PATH));
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Same weak-reference routing as in the income page: messages are ignored once the activity
     * has been collected.
     */
    private static class UIHndler extends Handler {
        WeakReference<RoomKickOutActivity> activityRef;
        public UIHndler(RoomKickOutActivity activity) {
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RoomKickOutActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }
}
