/*
 * Lets a worker report how much of an order was completed, attach proof screenshots and submit the
 * result to the server. initView reads the order number, play flag, result type, sample image and
 * required count from the launching Intent. setResultType then labels the form and builds the win
 * and fail wheel pickers, whose selections feed setNum. The confirm button routes by order type
 * and result type into doNormalGoal, doNormalTime or doFeature, which may first upload the picked
 * photos. Upload and save replies arrive on the Handler, which stores returned URLs, calls
 * saveResult and closes the screen on success.
 */
package net.welvetec.mixin.ui.order.order_common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.bigkoo.pickerview.OptionsPickerView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterPhotoResult;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.constants.Constants;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.DialogWarning;
import net.welvetec.mixin.dialog.WheelPickerUtil;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.CameraUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.Logs;
import net.welvetec.mixin.utils.PicUtils;
import net.welvetec.mixin.utils.ProgressDialogHelper;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.widget.XGridLayoutManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in the input_ fields, which the pickers, the click routing and the save
 * requests all read and write; network and dialog results come back through the Handler field
 * rather than as return values.
 */
public class ResultOrderActivity extends BaseActivity {


    //是否为陪玩单
    private boolean order_is_play = false;
    //是否为专项单
    private boolean order_is_feature = false;
    //结果类型 game：标准 hour：小时；common：局； half：半小时; times: 次
    private String input_result_type = "";
    /**
     * Unit word for the non-game result types, filled by setResultType and spliced into the row
     * labels.
     */
    private String input_result_type_desc = "";
    /**
     * Order number from the Intent; LXUtils.getOrderType derives order_type from it, and it is
     * sent as order_no in both save requests.
     */
    private String input_order_no = "";
    //示例图
    private String img_ex = "";

    private String input_custom_result = "win";

    /**
     * Only "normal" and "feature" are acted on below; any other value makes the confirm button and
     * saveResult do nothing.
     */
    private String order_type = "";


    /**
     * Local paths of the compressed photos the user picked; picks are appended, and the list is
     * checked against the 20-file and 50M limits before upload.
     */
    ArrayList<String> list_photo_path = new ArrayList<>();
    /**
     * URLs returned by the last successful upload, sent as the pictures string; stays empty when
     * nothing was uploaded.
     */
    private JSONArray list_photo_url = new JSONArray();
    /**
     * Required count from the "count" extra, 0 if absent; it caps the pickers for non-game types
     * and is the upper limit checked in doNormalGoal.
     */
    private int input_game_count = 0;
    int input_num_win = 0;
    int input_num_fail = 0;
    /**
     * Sent as win_num except in the game branch of saveNormalResult: net wins (wins minus losses)
     * for "game", otherwise equal to input_num_win.
     */
    private int input_num_goal = 0;

    @BindView(R.id.ll_num_need)
    LinearLayout ll_num_need;
    @BindView(R.id.ll_num_win)
    LinearLayout ll_num_win;
    @BindView(R.id.ll_num_fail)
    LinearLayout ll_num_fail;
    @BindView(R.id.ll_num_goal)
    LinearLayout ll_num_goal;

    @BindView(R.id.tv_num_need)
    TextView tv_num_need;
    @BindView(R.id.tv_num_win)
    TextView tv_num_win;
    @BindView(R.id.tv_num_fail)
    TextView tv_num_fail;
    @BindView(R.id.tv_num_goal)
    TextView tv_num_goal;
    @BindView(R.id.tv_num_need_desc)
    TextView tv_num_need_desc;
    @BindView(R.id.tv_num_need_unit)
    TextView tv_num_need_unit;
    @BindView(R.id.tv_num_win_desc)
    TextView tv_num_win_desc;
    @BindView(R.id.tv_num_fail_desc)
    TextView tv_num_fail_desc;
    @BindView(R.id.tv_num_goal_desc)
    TextView tv_num_goal_desc;
    @BindView(R.id.tv_num_goal_unit)
    TextView tv_num_goal_unit;

    @BindView(R.id.tv_im_desc)
    TextView tv_im_desc;
    @BindView(R.id.ll_pic)
    LinearLayout ll_pic;
    @BindView(R.id.recyclerView_photo)
    RecyclerView recyclerView_photo;
    AdapterPhotoResult adapter;


    /**
     * Built by initWheel, so only the result types handled in setResultType create them.
     */
    private OptionsPickerView pickerView_num_win;
    private OptionsPickerView pickerView_num_fail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_result);
        initTitle("上传战绩");
        initView();
        initRecyclerView();
    }

    /**
     * Each extra is read in its own try block so one failure leaves the other fields at their
     * defaults.
     */
    private void initView() {

        try {
            input_order_no = getIntent().getStringExtra("order_no");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Derived before the photo section is set up because the feature flag chooses between the
        // optional and required label.
        order_type = LXUtils.getOrderType(input_order_no);
        order_is_feature = "feature".equals(order_type);


        try {
            order_is_play = getIntent().getBooleanExtra("order_is_play", false);
        } catch (Exception e) {
            e.printStackTrace();
            order_is_play = false;
        }

        // Play orders hide the screenshot section; feature orders mark it optional and normal
        // orders required, matching checkPicNull, where only play and feature orders may save
        // without photos.
        if (order_is_play) {
            ll_pic.setVisibility(View.GONE);
        } else {
            ll_pic.setVisibility(View.VISIBLE);
            if (order_is_feature) {
                tv_im_desc.setText("服务证明截图(选填)");
            } else {
                tv_im_desc.setText("服务证明截图");
            }
        }

        //不同结果类型
        try {
            input_result_type = getIntent().getStringExtra("result_type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            img_ex = getIntent().getStringExtra("img_ex");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            input_game_count = getIntent().getIntExtra("count", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_num_need.setText("" + input_game_count);
        // For play orders the completed count starts at the full required count, e.g. count 3
        // shows 3 in the win row, so confirming without touching the picker reports everything as
        // done.
        if (order_is_play) {
            input_num_win = input_game_count;
            tv_num_win.setText("" + input_game_count);
        }

        // Must run after the result type, count and play flag are set, since labels, picker ranges
        // and the starting values depend on them.
        setResultType();

    }

    /**
     * handler is already non-null here because field initializers run before onCreate; the grid
     * shows four photos per row.
     */
    private void initRecyclerView() {
        adapter = new AdapterPhotoResult(list_photo_path, weak.get(), handler);
        recyclerView_photo.setLayoutManager(new XGridLayoutManager(weak.get(), 4));
        recyclerView_photo.setAdapter(adapter);
    }


    public void click(View view) {
        switch (view.getId()) {
            case R.id.btn_sure:
                // Re-derived from the order number; an order type other than normal or feature
                // makes the button do nothing.
                order_type = LXUtils.getOrderType(input_order_no);
                if ("normal".equals(order_type)) {//普单
                    // Game results are gated on net wins, the other types on the completed count;
                    // a zero value shows a warning dialog tagged "1", "2" or "5" with the handler
                    // instead of submitting.
                    if ("game".equals(input_result_type)) {//局
                        if (input_num_goal == 0) {
                            new DialogWarning(weak.get(), "1", "当前提交已完成数量为0，确认后，费用将全部退回给老板。确认提交？", handler).show();
                        } else {
                            doNormalGoal();
                        }
                    } else {
                        if (input_num_win == 0) {
                            new DialogWarning(weak.get(), "2", "当前提交已完成数量为0，确认后，费用将全部退回给老板。确认提交？", handler).show();

                        } else {

                            doNormalTime();
                        }
                    }
                } else if ("feature".equals(order_type)) {//专项单
                    if (input_num_win == 0) {
                        new DialogWarning(weak.get(), "5", "当前提交已完成数量为0，确认后，费用将全部退回给老板。确认提交？", handler).show();
                    } else {
                        doFeature();
                    }
                }

                break;
            case R.id.tv_im_ex:
                if (StringUtil.isNotNull(img_ex)) {
                    CameraUtils.getInstance().showBigPic(img_ex, weak.get());
                } else {
                    ToastUtils.toastShort("暂无示例图!");
                }
                break;
            case R.id.ll_num_win:
                WheelPickerUtil.get().onWheelShow(pickerView_num_win);
                break;
            case R.id.ll_num_fail:
                WheelPickerUtil.get().onWheelShow(pickerView_num_fail);
                break;
            case R.id.im_result:
                // Request code 22222 is the one matched in onActivityResult.
                CameraUtils.getInstance().selectPic(weak.get(), 22222, false, 19);
                break;

        }
    }

    /**
     * Reached with a non-zero count from the confirm button, or via message 2168. A non-zero count
     * goes through the photo rules in checkPicNull; zero uploads any picked photos first and
     * otherwise saves straight away.
     */
    private void doNormalTime() {
        if (input_num_win != 0) {
            checkPicNull();
        } else {
            if (list_photo_path != null && list_photo_path.size() != 0) {
                upLoadPic();
            } else {
                saveNormalResult();
            }
        }
    }

    /**
     * Rejects net wins above the required count, e.g. 5 net wins against a count of 3. When both
     * wins and losses are zero, photos are optional; otherwise checkPicNull applies the photo
     * rule. Also re-entered via message 2165.
     */
    private void doNormalGoal() {
        if (input_num_goal > input_game_count) {
            ToastUtils.toastShort("已完成净胜局大于需完成净胜局，请核实后再次提交!");
            return;
        }

        if (input_num_win == 0 && input_num_fail == 0) {
            if (list_photo_path != null && list_photo_path.size() != 0) {
                upLoadPic();
            } else {
                saveNormalResult();
            }
        } else {
            checkPicNull();
        }
    }

    /**
     * Same shape as doNormalTime but ending in the feature save; also re-entered via message 2178.
     */
    private void doFeature() {
        if (input_num_win != 0) {
            checkPicNull();
        } else {
            if (list_photo_path != null && list_photo_path.size() != 0) {
                upLoadPic();
            } else {
                saveFeatureResult();
            }
        }
    }

    /**
     * With no photos, only play and feature orders save; normal orders get a toast asking for a
     * screenshot. With photos, the 20-file and 50M limits are enforced before the upload, whose
     * reply is read in the handler's 2116 case and then leads to saveResult.
     */
    private void checkPicNull() {

        if (list_photo_path.size() == 0) {
            if (order_is_play || order_is_feature) {
                saveResult();
            } else {
                ToastUtils.toastShort("请上传至少一张游戏的战绩截图!");
            }
        } else {

            //最多20张图片
            if (list_photo_path.size() > 20) {
                ToastUtils.toastShort("最多上传20张图片，请减少图片数量!");
                return;
            }

            if (PicUtils.getFilesLen(list_photo_path, 50)) {
                ToastUtils.toastShort("您上传的文件大于50M，请减少上传文件数量或大小!");
                return;
            }

            LxRequest.getInstance().upLoadPicMore(weak.get(), handler, 3, list_photo_path, "上传中");
        }
    }

    /**
     * Same limits as checkPicNull without the no-photo branch; its callers reach it only when the
     * photo list is non-empty.
     */
    private void upLoadPic() {
        if (list_photo_path.size() > 20) {
            ToastUtils.toastShort("最多上传20张图片，请减少图片数量!");
            return;
        }

        if (PicUtils.getFilesLen(list_photo_path, 50)) {
            ToastUtils.toastShort("您上传的文件大于50M，请减少上传文件数量或大小!");
            return;
        }

        LxRequest.getInstance().upLoadPicMore(weak.get(), handler, 3, list_photo_path, "上传中");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled picks change nothing.
        if (resultCode == -1) {
            switch (requestCode) {
                case 22222:
                    if (data != null) {
                        final ArrayList<String> paths = data.getStringArrayListExtra("SELECTED_PHOTOS");

                        // Compressed paths are appended rather than replacing the list, so
                        // repeated picks accumulate toward the 20-photo limit.
                        PicUtils.compressPhotoMore(weak.get(), paths, new PicUtils.onCompressSuccessList() {
                                    @Override
                                    public void onCompressList(List<String> compress_path) {
                                        Logs.tag("onCompressList");
                                        list_photo_path.addAll(compress_path);
                                        adapter.notifyDataSetChanged();
                                    }
                                },
                                new PicUtils.onCompressFail() {
                                    @Override
                                    public void onFail(List<String> paths) {
                                        // Fallback when compression fails: PicUtils.doProcess runs
                                        // with 100 under a progress dialog, and its output is
                                        // appended the same way.
                                        Logs.tag("onCompressFail");
                                        ProgressDialogHelper.show(weak.get(), "压缩中...");
                                        List<String> compress_path = PicUtils.doProcess(weak.get(), paths, 100);
                                        ProgressDialogHelper.dismissDialog();
                                        list_photo_path.addAll(compress_path);
                                        adapter.notifyDataSetChanged();
                                    }
                                });

                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Chooses the save endpoint from order_type; any other type sends nothing.
     */
    private void saveResult() {
        if ("normal".equals(order_type)) {
            saveNormalResult();
        } else if ("feature".equals(order_type)) {
            saveFeatureResult();
        }
    }

    /**
     * pictures carries the uploaded URL array serialized as one string. Game results send wins and
     * losses separately; the other types send input_num_goal, which setNum keeps equal to the
     * completed count.
     */
    public void saveNormalResult() {
        JSONObject jb = new JSONObject();
        try {
            jb.put("order_no", input_order_no);
            jb.put("pictures", list_photo_url.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if ("game".equals(input_result_type)) {
            try {
                jb.put("win_num", input_num_win);
                jb.put("fail_num", input_num_fail);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                jb.put("win_num", input_num_goal);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.ORDER_HUNTER_EXAMINE_V2_V3, jb, handler, 4, true, "");

    }


    /**
     * Feature orders send input_num_goal as win_num and no fail count.
     */
    public void saveFeatureResult() {
        JSONObject jb = new JSONObject();
        try {
            jb.put("order_no", input_order_no);
            jb.put("pictures", list_photo_url.toString());
            jb.put("win_num", input_num_goal);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.FEATURE_HUNTER_EXAMINE, jb, handler, 4, true, "");
    }


    /**
     * Upload success replaces the stored URLs and saves. 2114 shows the message and closes on
     * status 0, 2117 closes on status 0 and then shows the message, and 2165, 2168 and 2178
     * re-enter doNormalGoal, doNormalTime and doFeature respectively.
     */
    private void handler(Message msg) {
        switch (msg.what) {
            case 2116://图片上传结果
                com.alibaba.fastjson.JSONObject jb_upload = (com.alibaba.fastjson.JSONObject) msg.obj;
                if (jb_upload.getInteger("status") == 0) {
                    // Cleared before adding so a repeated upload replaces the earlier URLs instead
                    // of duplicating them.
                    list_photo_url.clear();
                    list_photo_url.addAll(jb_upload.getJSONObject("data").getJSONArray("url"));
                    saveResult();
                } else {
                    ToastUtils.toastShort(jb_upload.getString("message"));
                }
                break;
            case 2114:
                com.alibaba.fastjson.JSONObject jb = (com.alibaba.fastjson.JSONObject) msg.obj;
                ToastUtils.toastShort(jb.getString("message"));
                if (jb.getInteger("status") == 0) {
                    finish();
                }
                break;
            case 2117:
                com.alibaba.fastjson.JSONObject jb_feature = (com.alibaba.fastjson.JSONObject) msg.obj;
                if (jb_feature.getInteger("status") == 0) {
                    finish();
                }
                ToastUtils.toastShort(jb_feature.getString("message"));
                break;
            case 2165:
                doNormalGoal();
                break;
            case 2168:
                doNormalTime();
                break;
            case 2178:
                doFeature();
                break;
            default:
                break;
        }
    }

    /**
     * "game" offers 0 to 99 wins (1 to 99 on play orders) and 0 to 99 losses. The time-like types
     * cap the pickers at the required count, hide the loss row and relabel the last row as the
     * remaining amount.
     */
    private void setResultType() {
        //根据不同结果
        if ("game".equals(input_result_type)) {
            initWheel(99, 99);
            tv_num_need_desc.setText("需完成的净胜局数");
            tv_num_need_unit.setText("局");
            tv_num_win_desc.setText("已完成的胜利局数");
            tv_num_fail_desc.setText("已完成的失败局数");
            tv_num_goal_desc.setText("已完成的净胜局数");
            tv_num_goal_unit.setText("局");
            setNum();
        } else if ("half".equals(input_result_type) || "hour".equals(input_result_type) || "common".equals(input_result_type) || "times".equals(input_result_type)) {
            if ("half".equals(input_result_type)) {
                input_result_type_desc = "半小时";
            } else if ("hour".equals(input_result_type)) {
                input_result_type_desc = "小时";
            } else if ("common".equals(input_result_type)) {
                input_result_type_desc = "局";
            } else if ("times".equals(input_result_type)) {
                input_result_type_desc = "次";
            }

            // E.g. count 4 gives win choices 0 to 4, or 1 to 4 on play orders.
            initWheel(input_game_count, input_game_count);
            tv_num_need_desc.setText("需完成" + input_result_type_desc + "数");
            tv_num_win_desc.setText("已完成" + input_result_type_desc + "数");
            ll_num_fail.setVisibility(View.GONE);
            tv_num_goal_desc.setText("未完成" + input_result_type_desc + "数");
            if ("half".equals(input_result_type)) {
                tv_num_need_unit.setText("(" + input_result_type_desc + ")");
                tv_num_goal_unit.setText("(" + input_result_type_desc + ")");
            } else {
                tv_num_need_unit.setText(input_result_type_desc);
                tv_num_goal_unit.setText(input_result_type_desc);
            }
            // input_num_win is the full count on play orders and 0 otherwise, so with count 4 a
            // play order starts with goal 4 and shows 0 remaining, while other orders show 4
            // remaining.
            input_num_goal = input_num_win;
            if (order_is_play) {//陪玩
                tv_num_goal.setText("0");
            } else {
                tv_num_goal.setText("" + input_game_count);
            }
        }
    }


    /**
     * The win picker drops 0 on play orders; the fail picker always includes 0. Each selection
     * takes code_get as the number and value_show as the label, then recomputes the net value
     * through setNum.
     */
    private void initWheel(int max, int defaultNum) {
        final JSONArray wheelJSONArray = getWheelJSONArray(defaultNum, order_is_play);
        pickerView_num_win = WheelPickerUtil.get().onPickerView(weak.get(), "选择数量", wheelJSONArray, "value_show", new WheelPickerUtil.OnWheelSelectListener() {
            @Override
            public void onWheelSelect(int position) {
                String show_str = wheelJSONArray.getJSONObject(position).getString("value_show");
                input_num_win = wheelJSONArray.getJSONObject(position).getInteger("code_get");
                setNum();
                tv_num_win.setText(show_str);
            }
        });


        final JSONArray wheelJSONArray1 = getWheelJSONArray(max, false);   //都可以为0
        pickerView_num_fail = WheelPickerUtil.get().onPickerView(weak.get(), "选择数量", wheelJSONArray1, "value_show", new WheelPickerUtil.OnWheelSelectListener() {
            @Override
            public void onWheelSelect(int position) {
                String show_str = wheelJSONArray1.getJSONObject(position).getString("value_show");
                input_num_fail = wheelJSONArray1.getJSONObject(position).getInteger("code_get");
                setNum();
                tv_num_fail.setText(show_str);
            }
        });


    }

    //最多99个，520 和 1314 另加
    private JSONArray getWheelJSONArray(int max, boolean notZero) {
        // Rows are capped at 99, with 520 or 1314 appended only when max equals them exactly. E.g.
        // max 1314 without notZero gives 0 to 99, then 520 and 1314, 102 rows; max 150 gives only
        // 0 to 99; max 0 with notZero gives an empty list.
        JSONArray jsonArray = new JSONArray();
        int limit = max <= 99 ? max : 99;
        if (notZero) {
            for (int i = 1; i <= limit; i++) {
                com.alibaba.fastjson.JSONObject jb = new com.alibaba.fastjson.JSONObject();
                jb.put("value_show", "" + i);
                jb.put("code_get", i);
                jsonArray.add(jb);
            }
        } else {
            for (int i = 0; i <= limit; i++) {
                com.alibaba.fastjson.JSONObject jb = new com.alibaba.fastjson.JSONObject();
                jb.put("value_show", "" + i);
                jb.put("code_get", i);
                jsonArray.add(jb);
            }
        }
        if (max == 520) {
            com.alibaba.fastjson.JSONObject jb = new com.alibaba.fastjson.JSONObject();
            jb.put("value_show", "520");
            jb.put("code_get", 520);
            jsonArray.add(jb);
        }
        if (max == 1314) {
            com.alibaba.fastjson.JSONObject jb1 = new com.alibaba.fastjson.JSONObject();
            jb1.put("value_show", "520");
            jb1.put("code_get", 520);
            jsonArray.add(jb1);

            com.alibaba.fastjson.JSONObject jb2 = new com.alibaba.fastjson.JSONObject();
            jb2.put("value_show", "1314");
            jb2.put("code_get", 1314);
            jsonArray.add(jb2);
        }
        return jsonArray;
    }

    /**
     * For "game", goal is wins minus losses and can be negative, e.g. 3 wins and 5 losses show -2.
     * For the other types goal equals wins and the label shows what remains, e.g. count 5 with 3
     * done shows 2.
     */
    public void setNum() {

        if ("game".equals(input_result_type)) {
            input_num_goal = input_num_win - input_num_fail;
            tv_num_goal.setText("" + input_num_goal);
        } else if ("half".equals(input_result_type)) {
            input_num_goal = input_num_win;
            tv_num_goal.setText("" + (input_game_count - input_num_win));
        } else if ("hour".equals(input_result_type)) {
            input_num_goal = input_num_win;
            tv_num_goal.setText("" + (input_game_count - input_num_win));
        } else if ("common".equals(input_result_type)) {
            input_num_goal = input_num_win;
            tv_num_goal.setText("" + (input_game_count - input_num_win));
        } else if ("times".equals(input_result_type)) {
            input_num_goal = input_num_win;
            tv_num_goal.setText("" + (input_game_count - input_num_win));
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page timing; the page name must match the onPageEnd call in onPause.
        MobclickAgent.onPageStart("page_tijiaozhanjiye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_tijiaozhanjiye");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes everything under Constants.LX_PATH when the screen is destroyed, then drops
        // queued messages so no callback reaches a destroyed activity.
        LxStorageUtils.deleteFilesByDirectory(new File(Constants.LX_PATH));
        handler.removeCallbacksAndMessages(null);
    }


    private Handler handler = new UIHndler(this);

    /**
     * Static and holding only a WeakReference so queued messages do not keep the activity alive;
     * messages arriving after it is collected are dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<ResultOrderActivity> activityRef;

        public UIHndler(ResultOrderActivity activity) {
            activityRef = new WeakReference<ResultOrderActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ResultOrderActivity ui = activityRef.get();
            if (ui != null) {
                ui.handler(msg);
            }
        }
    }


}
