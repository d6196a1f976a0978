/*
 * Shows the signed-in user's profile page and sends each edit to the server. The page first draws
 * the cached "all_info" profile without animation. It then asks the server for fresh data in
 * onStart and redraws it through setInfo, animating the completeness ring. Every network reply
 * comes back as a Message to the UIHndler, which passes it to handler(Message) only while the
 * activity still exists. Sex, birthday and area edits are sent through setCityRequest, and avatar
 * changes are uploaded first. Every edit reply starts another profile fetch, so the screen ends up
 * showing what the server stored.
 */
package net.welvetec.mixin.ui.my.info;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.BeanCity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.Constants;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.PopupSelectNormal;
import net.welvetec.mixin.dialog.WheelPickerUtil;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.CameraUtils;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.DateUtil;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.PicUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.widget.CircularProgressView2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

// 我的资料页

public class InfoSetActivity extends BaseActivity{
    @BindView(R.id.im_head)
    ImageView im_head_pic;
    @BindView(R.id.tv_nickname)
    TextView tv_nickname;
    @BindView(R.id.tv_signature)
    TextView tv_signature;
    @BindView(R.id.tv_sex)
    TextView tv_sex;
    @BindView(R.id.tv_birthday)
    TextView tv_birthday;
    @BindView(R.id.tv_city)
    TextView tv_city;
    @BindView(R.id.tv_tag_status)
    TextView tv_tag_status;
    @BindView(R.id.tv_tag_1)
    TextView tv_tag_1;
    @BindView(R.id.tv_tag_2)
    TextView tv_tag_2;
    @BindView(R.id.tv_tag_3)
    TextView tv_tag_3;
    @BindView(R.id.ll_tags_details)
    LinearLayout ll_tags_details;
    @BindView(R.id.tv_photo_status)
    TextView tv_photo_status;
    @BindView(R.id.tv_voice_status)
    TextView tv_voice_status;
    @BindView(R.id.tv_city_status)
    TextView tv_city_status;
    @BindView(R.id.tv_birthday_status)
    TextView tv_birthday_status;
    @BindView(R.id.tv_signature_status)
    TextView tv_signature_status;
    @BindView(R.id.tv_progress)
    TextView tv_progress;
    @BindView(R.id.roundProgressBar)
    CircularProgressView2 roundProgressBar;
    /**
     * Created just before the camera starts and read back when the camera result (request 256)
     * arrives, so it must outlive the round trip to the camera app.
     */
    File tempFile;
    /**
     * 选择性别
     */
    private OptionsPickerView pickerView_sex;
    /**
     * 生日
     */
    private TimePickerView pvTime;
    /**
     * 头像
     */
    PopupSelectNormal avatarPopup;
    /**
     * 城市
     */
    String input_city_id = "";
    /**
     * Last picked province, city and area indexes; they are passed back to the picker so it
     * reopens on the previous choice.
     */
    int position1 = 0;
    int position2 = 0;
    int position3 = 0;
    /**
     * 三级联动
     */
    private List<BeanCity> options1Items = new ArrayList<>();
    /**
     * City titles per province, and area titles per city per province, in the same index order as
     * options1Items; both are filled by initJsonData.
     */
    private List<List<String>> options2Items = new ArrayList<>();
    private List<List<List<String>>> options3Items = new ArrayList<>();
    /**
     * Raw reply text of the area-code request; it is empty until that reply arrives, and until
     * then parseData returns an empty list.
     */
    String city_result = ""; // 省市区数据，点击城市的时候显示dialog
    /**
     * 性别集合
     */
    JSONArray list_sex = new JSONArray();
    /**
     * The sex saved on the server, or the one just picked; while it is non-empty the sex picker is
     * blocked.
     */
    String input_sex = "";

    // 会员动图头像弹窗
    private String gif_avatar_toast = "";

    /**
     * Review state and reason for each item, copied from the profile on every setInfo; the value
     * "wait" blocks editing that item and its reason is shown as a toast.
     */
    private String avatar_status="",avatar_reason="",pictures_status="",pictures_reason="",
            tag_status="",tag_reason="",voice_status="",voice_reason="";

    /**
     * Privilege list from the cached user info; only the "gif_avatar" entry is checked, to allow
     * animated avatars.
     */
    private JSONArray privilege;

    private JSONObject object_info,object_vip_privilege_message;

    /**
     * progress is the server's completeness percentage; set_cur_progress is the value the ring
     * animation has reached so far.
     */
    int progress = 0,set_cur_progress = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Pickers are built before any data arrives, so their callbacks can run as soon as the
        // user taps.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_set);
        a("我的资料");
        initTimePicker();
        initSexPicker();

        // "system_null" is the value returned when no copy is stored; gif_avatar_toast then stays
        // empty until a privilege-text reply fills it.
        String vip_privilege_message = LxStorageUtils.getSystemInfo(weak.get(),"vip_privilege_message",handler, 5);
        if (!"system_null".equals(vip_privilege_message)) {
            object_vip_privilege_message = JSONObject.parseObject(vip_privilege_message);
            gif_avatar_toast = JsonUtils.getJsonString(object_vip_privilege_message, "gif_avatar");
        }

        // The cached profile is drawn at once with refresh=false, so the ring is not animated and
        // only the percentage text is set; onStart later fetches fresh data.
        object_info = JsonUtils.parseJsonObject(LxStorageUtils.getUserInfo(weak.get(),"all_info"));
        setInfo(object_info,false);
        privilege = JsonUtils.parseJsonArray(LxStorageUtils.getUserInfo(weak.get(),"user_privilege"));

        LxRequest.getInstance().request(weak.get(), WebUrl.UTIL_AREA_CODE, new org.json.JSONObject(),handler,2,false,"");
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        getUserInfoRequest(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_wodeziliaoye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_wodeziliaoye");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Removing all pending messages also stops the ring animation runnable, so it cannot post
        // again after the views are gone.
        super.onDestroy();
        LxStorageUtils.deleteFilesByDirectory(new File(Constants.LX_PATH));
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        // Only "refresh_pic" triggers a new profile fetch; every event, whatever its type, is
        // still passed to both shared handlers below.
        if (event.getType().equals("refresh_pic")){ // 刷新图片
            getUserInfoRequest(true);
        }
        onFloatEvent(event);// 浮窗事件统一处理
        onMatchEvent(event);// 匹配事件统一处理
    }

    /**
     * 点击
     * @param view
     */
    public void click(View view) {
        // Each row's tap is sent here by view id; taps on rows that are under review return early
        // with the server's reason, or a default notice if no reason was given.
        switch (view.getId()){
            case R.id.ll_head_pic://头像
                if ("wait".equals(avatar_status)){
                    ToastUtils.toastShort(StringUtil.isNotNull(avatar_reason)?avatar_reason:"已提交审核，请等待官方审核");
                    return;
                }
                // The avatar item has no fast-click guard; the "wait" check above is its only
                // gate. Choice one starts the camera and choice two opens the gallery.
                avatarPopup = new PopupSelectNormal(weak.get(),"拍照","相册");
                avatarPopup.show();
                if (avatarPopup != null) {
                    avatarPopup.setOnSelectionListener(new PopupSelectNormal.OnSelectionListener() {
                        @Override
                        public void onSelectOne(String value) {
                            // 拍照
                            tempFile = CameraUtils.getInstance().getPhotoFile();
                            CameraUtils.getInstance().goCamera(weak.get(),tempFile);
                        }

                        @Override
                        public void onSelectTwo(String value) {
                            // 相册
                            CameraUtils.getInstance().goGallery(weak.get());
                        }

                        @Override
                        public void onSelectThree(String value) {

                        }

                        @Override
                        public void onSelectFour(String value) {

                        }
                    });
                }
                break;
            case R.id.ll_nackName: // 昵称
                // isFastClick returns true for a repeated tap in quick succession, so the second
                // launch is dropped.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                LxStorageUtils.getUserInfo(weak.get(),"is_nickname_can_update");
                a(InfoSomeSetActivity.class,"title","昵称","content",JsonUtils.getJsonString(object_info,"nickname"));
                break;
            case R.id.ll_signature: // 签名
                if (ClickUtils.isFastClick()) {
                    return;
                }
                a(InfoSomeSetActivity.class,"title","个性签名","content",JsonUtils.getJsonString(object_info,"signature"));
                break;
            case R.id.ll_sex: // 性别
                // Sex can be picked only while no sex is set; after that every tap only shows the
                // notice below.
                if (StringUtil.isNull(input_sex)){ // 性别未完善
                    if (pickerView_sex != null) {
                        WheelPickerUtil.get().onWheelShow(pickerView_sex);
                    }
                }else{
                    ToastUtils.toastShort("抱歉,性别一旦设定,不可修改!");
                }
                break;
            case R.id.ll_birthday: // 生日
                // The birthday picker opens with no review or fast-click check.
                pvTime.show();
                break;
            case R.id.ll_city: // 常居地
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // showDialog parses city data and indexes into nested lists, so an exception here
                // is logged instead of ending the activity.
                try {
                    showDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_tags: // 标签
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if ("wait".equals(tag_status)){
                    ToastUtils.toastShort(StringUtil.isNotNull(tag_reason)?tag_reason:"已提交审核，请等待官方审核");
                    return;
                }
                a(InfoTagsActivity.class);
                break;
            case R.id.ll_photos: // 相册
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if ("wait".equals(pictures_status)){
                    ToastUtils.toastShort(StringUtil.isNotNull(pictures_reason)?pictures_reason:"已提交审核，请等待官方审核");
                    return;
                }
                a(PhotoCardActivity.class);
                break;
            case R.id.ll_voices: // 声音
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if ("wait".equals(voice_status)){
                    ToastUtils.toastShort(StringUtil.isNotNull(voice_reason)?voice_reason:"已提交审核，请等待官方审核");
                    return;
                }
                a(InfoVoiceActivity.class);
                break;
        }
    }

    /**
     * 请求用户信息
     */
    public void getUserInfoRequest(boolean animator){
        // The animator flag is not passed on, so every call sends the same request.
        LxRequest.getInstance().getUserInfoRequest(weak.get(),handler,1,false);
    }

    /**
     * 修改
     */
    public void setCityRequest(String type, String value){
        // Builds a {"type", "value"} body; the callers use the types "area", "birthday" and "sex"
        // here, and the upload reply uses "avatar".
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("type",type);
            jsonObject.put("value",value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(),WebUrl.USER_PROFILE_MODIFY,jsonObject,handler,3,true,"");
    }

    /**
     * 接口回调
     * @param msg
     */
    private void handler(Message msg){
        // The cases are the what codes of replies and internal messages; any code not listed is
        // ignored.
        switch (msg.what){
            case 2114: // 请求个人资料
                JSONObject jsonObject = (JSONObject)msg.obj;
                // A status of 0 means success; any other status shows the server's message and
                // leaves the current screen as it is.
                if (jsonObject.getInteger("status") == 0){
                    // A reply without "data" becomes an empty object, which setInfo treats as
                    // nothing to draw.
                    object_info = jsonObject.containsKey("data")?jsonObject.getJSONObject("data"):new JSONObject();
                    setInfo(object_info,true);
                }else{
                    ToastUtils.toastShort(jsonObject.getString("message"));
                }
                break;
            case 2115: // 获取省市区
                // The reply is stored as text and parsed again each time the city dialog opens.
                city_result = msg.obj.toString();
                break;
            case 2116: // 修改
                JSONObject jsonObject2 = (JSONObject)msg.obj;
                ToastUtils.toastShort(jsonObject2.getString("message"));
                // Every reply triggers the reload, so a rejected change is replaced by the server
                // value; the server message is toasted either way.
                handler.sendEmptyMessage(2161);
                break;
            case 2117: // 上传头像
                JSONObject jsonObject3 = (JSONObject)msg.obj;
                // On success the first uploaded URL becomes the new avatar through a
                // profile-modify request; an empty URL list sends "" as the value.
                if (jsonObject3.getInteger("status") == 0){
                    JSONObject jsonObject4 = jsonObject3.getJSONObject("data");
                    JSONArray jsonArray = jsonObject4.containsKey("url")?jsonObject4.getJSONArray("url"):new JSONArray();
                    org.json.JSONObject jsonObject5 = new org.json.JSONObject();
                    String url_head = jsonArray.size()>0?jsonArray.getString(0):"";
                    try {
                        jsonObject5.put("type","avatar");
                        jsonObject5.put("value",url_head);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This reply arrives as a modify reply, so it also leads to a profile reload.
                    LxRequest.getInstance().request(weak.get(),WebUrl.USER_PROFILE_MODIFY,jsonObject5,handler,3,true,"");
                }else{
                    ToastUtils.toastShort(jsonObject3.getString("message"));
                }
                break;
            case 2161: // 刷新个人资料
                getUserInfoRequest(false);
                break;
            case 2118: // vip特权文案
                JSONObject jsonObject1 = (JSONObject)msg.obj;
                // Saves the whole system info locally and refreshes the toast text used when a GIF
                // avatar is refused.
                if (jsonObject1.getInteger("status") == 0){
                    JSONObject dataObj = jsonObject1.getJSONObject("data");
                    LxStorageUtils.saveSystemInfo(weak.get(),dataObj);
                    object_vip_privilege_message = JsonUtils.getJsonObject(dataObj,"vip_privilege_message");
                    gif_avatar_toast = JsonUtils.getJsonString(object_vip_privilege_message, "gif_avatar");
                }
                break;
        }
    }

    /**
     * 请求成功后的资料填报
     */
    private void setInfo(JSONObject userInfo,boolean refresh){
        // A null or empty profile leaves every view and every status field unchanged.
        if (userInfo == null||userInfo.size() == 0){
            return;
        }
        String avatar = JsonUtils.getJsonString(userInfo,"avatar");
        String nickname = JsonUtils.getJsonString(userInfo,"nickname");
        String birthday = JsonUtils.getJsonString(userInfo,"birthday");
        String signature = JsonUtils.getJsonString(userInfo,"signature");
        String sex =  JsonUtils.getJsonString(userInfo,"sex");
        input_sex = sex;
        String area_title = JsonUtils.getJsonString(userInfo,"area_title");
        JSONArray user_privilege = JsonUtils.getJsonArray(userInfo,"user_privilege");

        // The profile is written back to local storage, so the next opening of the page starts
        // from it.
        LxStorageUtils.saveUserInfo(weak.get(),userInfo,true);//保存用户信息

        // 完整度
        progress = JsonUtils.getJsonInteger(userInfo,"progress");
        // The text shows the exact percentage at once; only the ring is animated.
        tv_progress.setText(progress+"%");
        // Only fresh server data animates the ring. Any running animation is removed first, so two
        // runnables never step the same counter.
        if (refresh){
            set_cur_progress = 5;
            if (runnable != null){
                handler.removeCallbacks(runnable);
            }
            runnable = new Runnable() {
                @Override
                public void run() {
                    // Steps by 5 every 10 ms. For example, with progress 20 the ring is set to 10,
                    // 15 and 20, and then the runnable stops posting.
                    if (set_cur_progress < progress){
                        set_cur_progress = set_cur_progress + 5;
                        roundProgressBar.setProgress(set_cur_progress);
                        handler.postDelayed(runnable,10);
                    }
                }
            };
            handler.postDelayed(runnable,1);
        }

        // 头像
        LXUtils.setImageCircle(weak.get(),LXUtils.convertUrl(avatar,42,true),R.mipmap.ic_register_avatar_male_s,im_head_pic);
        // Name colouring depends on the privileges sent with this profile, not on the cached
        // privilege field.
        tv_nickname.setText(nickname);
        LXUtils.setRainbow(weak.get(),tv_nickname, R.color.color_text_3,user_privilege);
        tv_signature.setText(signature);
        // An empty sex shows "待完善" in a second colour; any value other than "male" is shown as 女.
        if (StringUtil.isNull(input_sex)){
            tv_sex.setText("待完善");
            tv_sex.setTextColor(getResources().getColor(R.color.color_text_2));
        }else{
            tv_sex.setText("male".equals(input_sex)?"男":"女");
            tv_sex.setTextColor(getResources().getColor(R.color.color_text_3));
        }
        tv_birthday.setText(birthday);
        tv_city.setText(area_title);

        // These statuses must be stored before the blocks below and before the next click, because
        // both read them.
        avatar_status = JsonUtils.getJsonString(userInfo,"avatar_status");avatar_reason = JsonUtils.getJsonString(userInfo,"avatar_reason");
        pictures_status = JsonUtils.getJsonString(userInfo,"pictures_status");pictures_reason = JsonUtils.getJsonString(userInfo,"pictures_reason");
        tag_status = JsonUtils.getJsonString(userInfo,"tag_status");tag_reason = JsonUtils.getJsonString(userInfo,"tag_reason");
        voice_status = JsonUtils.getJsonString(userInfo,"voice_status");voice_reason = JsonUtils.getJsonString(userInfo,"voice_reason");

        // For area, birthday and signature, an empty value shows "待完善"; otherwise the label is
        // removed from the layout.
        if (StringUtil.isNull(area_title)){
            tv_city_status.setVisibility(View.VISIBLE);
            tv_city_status.setText("待完善");
        }else{
            tv_city_status.setVisibility(View.GONE);
        }
        if (StringUtil.isNull(birthday)){
            tv_birthday_status.setVisibility(View.VISIBLE);
            tv_birthday_status.setText("待完善");
        }else{
            tv_birthday_status.setVisibility(View.GONE);
        }
        if (StringUtil.isNull(signature)){
            tv_signature_status.setVisibility(View.VISIBLE);
            tv_signature_status.setText("待完善");
        }else{
            tv_signature_status.setVisibility(View.GONE);
        }
        // Empty means not filled in, "wait" means under review, and any other value hides the
        // label but keeps its space (INVISIBLE).
        if (StringUtil.isNull(pictures_status)){
            tv_photo_status.setVisibility(View.VISIBLE);
            tv_photo_status.setText("待完善");
        }else{
            if ("wait".equals(pictures_status)){
                tv_photo_status.setVisibility(View.VISIBLE);
                tv_photo_status.setText("审核中");
            }else{
                tv_photo_status.setVisibility(View.INVISIBLE);
            }
        }
        // Tags use GONE instead, and the tag row appears only when tags are neither missing nor
        // under review.
        if (StringUtil.isNull(tag_status)){
            ll_tags_details.setVisibility(View.GONE);
            tv_tag_status.setVisibility(View.VISIBLE);
            tv_tag_status.setText("待完善");
        }else{
            if ("wait".equals(tag_status)){
                ll_tags_details.setVisibility(View.GONE);
                tv_tag_status.setVisibility(View.VISIBLE);
                tv_tag_status.setText("审核中");
            }else{
                // At most three tag titles are shown. With an empty tag array, the row is visible
                // but each tag view keeps its earlier visibility and text.
                tv_tag_status.setVisibility(View.GONE);
                ll_tags_details.setVisibility(View.VISIBLE);
                JSONArray tagArray = JsonUtils.getJsonArray(userInfo,"tag");
                if (tagArray.size() == 1){
                    tv_tag_1.setVisibility(View.VISIBLE);
                    tv_tag_2.setVisibility(View.GONE);
                    tv_tag_3.setVisibility(View.GONE);
                    tv_tag_1.setText(JsonUtils.getJsonString(JsonUtils.getJsonObject(tagArray,0),"title"));
                }else if (tagArray.size() == 2){
                    tv_tag_1.setVisibility(View.VISIBLE);
                    tv_tag_2.setVisibility(View.VISIBLE);
                    tv_tag_3.setVisibility(View.GONE);
                    tv_tag_1.setText(JsonUtils.getJsonString(JsonUtils.getJsonObject(tagArray,0),"title"));
                    tv_tag_2.setText(JsonUtils.getJsonString(JsonUtils.getJsonObject(tagArray,1),"title"));
                }else if (tagArray.size() > 2){
                    tv_tag_1.setVisibility(View.VISIBLE);
                    tv_tag_2.setVisibility(View.VISIBLE);
                    tv_tag_3.setVisibility(View.VISIBLE);
                    tv_tag_1.setText(JsonUtils.getJsonString(JsonUtils.getJsonObject(tagArray,0),"title"));
                    tv_tag_2.setText(JsonUtils.getJsonString(JsonUtils.getJsonObject(tagArray,1),"title"));
                    tv_tag_3.setText(JsonUtils.getJsonString(JsonUtils.getJsonObject(tagArray,2),"title"));
                }
            }
        }
        // Same three-way status rule as photos.
        if (StringUtil.isNull(voice_status)){
            tv_voice_status.setVisibility(View.VISIBLE);
            tv_voice_status.setText("待完善");
        }else{
            if ("wait".equals(voice_status)){
                tv_voice_status.setVisibility(View.VISIBLE);
                tv_voice_status.setText("审核中");
            }else{
                tv_voice_status.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 选择城市
     */
    private void showDialog() {
        // The wheel lists are rebuilt from city_result right before the dialog is made.
        initJsonData();
        // The three returned indexes are positions in the same province/city/area order as the
        // "data" array in city_result, so the area id can be looked up by index.
        OptionsPickerView pvOptions = WheelPickerUtil.get().onPickerView(weak.get(),"选择城市", options1Items, options2Items, options3Items, position1, position2, position3, new WheelPickerUtil.OnWheelThreeSelectListener() {
            @Override
            public void onWheelSelect(int options1, int options2, int options3) {
                position1 = options1;
                position2 = options2;
                position3 = options3;
                //返回的分别是三个级别的选中位置
                JSONArray array = JsonUtils.getJsonArray(JsonUtils.parseJsonObject(city_result),"data");
                // For example, indexes (2, 0, 1) take data[2].cities[0].areas[1].id; a city with
                // no areas shows a single "" entry, and its lookup finds no area object.
                JSONObject jsonObject = JsonUtils.getJsonObject(array,options1);
                JSONArray array1 = JsonUtils.getJsonArray(jsonObject,"cities");
                JSONObject jsonObject2 =JsonUtils.getJsonObject(array1,options2);
                JSONArray array3 = JsonUtils.getJsonArray(jsonObject2,"areas");
                JSONObject jsonObject3 =JsonUtils.getJsonObject(array3,options3);
                // The id is turned into a string and sent as the "area" value; the displayed city
                // changes only after the server reply and the reload.
                input_city_id = ""+JsonUtils.getJsonInteger(jsonObject3,"id");

                setCityRequest("area",input_city_id);
            }
        });
        WheelPickerUtil.get().onWheelShow(pvOptions);
    }

    private void initJsonData() {
        // An empty or unparsable city_result gives an empty list, so the loop adds nothing.
        List<BeanCity> jsonBean = parseData(city_result);
        options1Items = jsonBean;
        // For each province, one list of city titles and one matching list of per-city area lists
        // are built, keeping all three levels at the same index.
        for (int i = 0; i < jsonBean.size(); i++) {
            List<String> CityList = new ArrayList<>();
            List<List<String>> Province_AreaList = new ArrayList<>();
            for (int c = 0; c < jsonBean.get(i).getCities().size(); c++) {
                String cityName = jsonBean.get(i).getCities().get(c).getTitle();
                CityList.add(cityName);

                //该城市的所有地区列表
                List<String> City_AreaList = new ArrayList<>();
                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (jsonBean.get(i).getCities().get(c).getAreas().size()==0){
                    City_AreaList.add("");
                }else{
                    for (int d = 0; d < jsonBean.get(i).getCities().get(c).getAreas().size(); d++) {
                        String AreaName = jsonBean.get(i).getCities().get(c).getAreas().get(d).getTitle();
                        City_AreaList.add(AreaName);
                    }
                }
                Province_AreaList.add(City_AreaList);
            }
            // These lists are appended to, not replaced, so entries from earlier calls stay ahead
            // of the new ones.
            options2Items.add(CityList);
            options3Items.add(Province_AreaList);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 256 is the camera result, 257 the gallery result and 258 the cropped image; other codes
        // are ignored.
        switch (requestCode){
            case 256: // 相机返回
                if (resultCode == Activity.RESULT_OK) {
                    // The photo saved to tempFile is sent to cropping; a cancelled shot does
                    // nothing.
                    if (tempFile != null){
                        CameraUtils.getInstance().goClipActivity(weak.get(), Uri.fromFile(tempFile));
                    }
                }
                break;
            case 257://相册返回
                if (resultCode == Activity.RESULT_OK) {
                    // The gallery returns a content Uri, which is turned into a file path so the
                    // extension can be checked.
                    Uri uri = data.getData();
                    String realPath = FileUtil.getRealFilePathFromUri(getApplicationContext(), uri);
                    if (realPath == null) {
                        // No file path: treated as a still image, which is cropped from the uri.
                        realPath = "";
                    }
                    // GIFs are allowed only when the user has the "gif_avatar" privilege; non-GIF
                    // images are always allowed. A refused GIF shows the privilege text instead.
                    if (LXUtils.isPrivilege(privilege,"gif_avatar") || (!realPath.endsWith(".gif") && !realPath.endsWith(".GIF"))) {
                        // GIFs skip cropping and are uploaded as they are, after the size check
                        // with a 15 limit.
                        if (realPath.endsWith(".gif")||realPath.endsWith(".GIF")){ // 动图大于15M的限制
                            // getFilesLen is true when the file is over the limit; the upload is
                            // then cancelled with a toast.
                            if (PicUtils.getFilesLen(realPath,15)){
                                ToastUtils.toastShort("您上传的文件大于15M，请减少上传文件大小!");
                                return;
                            }
                            LxRequest.getInstance().upLoadPic(weak.get(),handler,4,realPath);
                        }else{
                            // Still images are cropped from the original Uri, not the path, so an
                            // empty path still works here.
                            CameraUtils.getInstance().goClipActivity(weak.get(), uri);
                        }
                    } else {
                        ToastUtils.toastShort(gif_avatar_toast);
                    }
                }
                break;
            case 258:
                if (resultCode == Activity.RESULT_OK) {
                    //获取选框内截取的图片
                    Uri uri = data.getData();
                    // A crop result without a Uri ends here with no upload.
                    if (uri == null) {
                        return;
                    }
                    // The cropped file is uploaded, and its reply turns into an avatar modify
                    // request.
                    String picturePath = FileUtil.getRealFilePathFromUri(getApplicationContext(), uri);
                    LxRequest.getInstance().upLoadPic(weak.get(),handler,4,picturePath);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A granted permission starts the same camera or gallery flow the popup offers; a denied
        // or empty result does nothing.
        if (requestCode == 260) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 拍照
                tempFile = CameraUtils.getInstance().getPhotoFile();
                CameraUtils.getInstance().goCamera(weak.get(),tempFile);
            }
        } else if (requestCode == 259) {
            // Only the first grant result is checked.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 相册
                CameraUtils.getInstance().goGallery(weak.get());
            }
        }
    }

    /**
     * 选择时间
     */
    private void initTimePicker(){
        // selectedDate is today, so the picker opens on the current date and not on the saved
        // birthday.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        int year_now = endDate.get(Calendar.YEAR);
        // Months are 0-based, so (year_now - 99, 0, 1) is January 1st, ninety-nine years before
        // the current year.
        startDate.set(year_now - 99,0,1);
        // The end of the range is today, so future birthdays cannot be chosen.
        endDate.set(year_now,endDate.get(Calendar.MONTH),endDate.get(Calendar.DAY_OF_MONTH));
        //时间选择器
        pvTime = new TimePickerView.Builder(weak.get(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The date is sent in yyyy-MM-dd form through the same modify request as area and
                // sex.
                String txtTime = DateUtil.getDate("yyyy-MM-dd", date);
                setCityRequest("birthday",txtTime);
            }
        })
                .setTitleText("选择生日")
                .setLabel("年", "月", "日", "", "", "")
                .setDate(selectedDate)
                .isCenterLabel(false)
                .setRangDate(startDate, endDate)
                .build();
    }

    /**
     * 解析数据
     * @param result
     * @return
     */
    public List<BeanCity> parseData(String result) {//Gson 解析
        // This local list shadows the options2Items field; the field is not touched here.
        List<BeanCity> options2Items = new ArrayList<>();
        try {
            // The body's "data" is read as a string and parsed again as an array; each element is
            // mapped to a BeanCity by Gson.
            String strData= new org.json.JSONObject(result).getString("data");
            org.json.JSONArray data = new org.json.JSONArray(strData);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                BeanCity entity = gson.fromJson(data.optJSONObject(i).toString(), BeanCity.class);
                options2Items.add(entity);
            }
        } catch (Exception e) {
            // Any parse failure is logged, and the elements parsed before it are still returned.
            e.printStackTrace();
        }
        // Never null, so initJsonData can loop over the result without a check.
        return options2Items;
    }

    private void initSexPicker(){
        // The list order sets the wheel order: index 0 is male and index 1 is female.
        list_sex.add(getSexObject("male","男"));
        list_sex.add(getSexObject("female","女"));
        /**
         * 选择性别
         */
        pickerView_sex = WheelPickerUtil.get().onPickerView(weak.get(),"选择性别",list_sex, "title", new WheelPickerUtil.OnWheelSelectListener() {
            @Override
            public void onWheelSelect(int options1) {
                // The wheel index selects the matching entry in list_sex, so the list and the
                // wheel must stay in the same order.
                JSONObject jsonObject = JsonUtils.getJsonObject(list_sex,options1);
                String title = JsonUtils.getJsonString(jsonObject,"title");
                // input_sex and the label change before the server answers; the reload after the
                // reply replaces them with the server's value.
                input_sex = JsonUtils.getJsonString(jsonObject,"key");
                tv_sex.setText(title);// 回填显示
                setCityRequest("sex",input_sex);
            }
        });
    }

    /**
     * Builds one picker entry: "key" is the value sent to the server and "title" is the text
     * shown.
     */
    private JSONObject getSexObject(String key, String title){
        JSONObject jsonObject= new JSONObject();
        jsonObject.put("key",key);jsonObject.put("title",title);
        return jsonObject;
    }

    /**
     * handler弱引用
     */
    private static class UIHndler extends Handler {
        // 弱引用
        WeakReference<InfoSetActivity> activityWeakReference;

        /**
         * Only a weak reference to the activity is kept, so pending messages do not keep a
         * finished activity in memory.
         */
        public UIHndler(InfoSetActivity act) {
            this.activityWeakReference = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the activity has been collected, replies are dropped without being handled.
            InfoSetActivity act = this.activityWeakReference.get();
            if (act != null) {
                act.handler(msg);
            }
        }
    }

    /**
     * Created during field initialization, before onCreate, so every request made in onCreate
     * already has a handler.
     */
    Handler handler = new UIHndler(this);

    /**
     * The current ring animation step; it is kept in a field so setInfo can remove it before
     * posting a new one.
     */
    Runnable runnable;
}
