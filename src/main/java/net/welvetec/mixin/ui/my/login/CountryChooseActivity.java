/*
 * Shows a list of countries and regions fetched from the server and returns the chosen country
 * code to the caller. onCreate binds the adapter over the still-empty cityList and then sends the
 * request. The reply comes back through UIHndler to handler. On status 0, handler fills cityList
 * and builds the letter-to-position index. Only after that does it add the row click listener, the
 * floating letter overlay window and the A-Z touch listener, because all three read that state.
 * Picking a row sets the activity result and posts an EventBus event with the same code, then
 * finishes.
 */
package net.welvetec.mixin.ui.my.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterCountryList;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.CityBean;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.widget.MyLetterListView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CountryChooseActivity extends BaseActivity {

    @BindView(R.id.listView)
    ListView listView;
    /**
     * Created in initView over cityList; rows appear only when handler appends to cityList and
     * calls notifyDataSetChanged.
     */
    AdapterCountryList adapter;
    private List<String> citys = new ArrayList<>();
    @BindView(R.id.letterListView)
    MyLetterListView letterListView;// A-Z的listView
    /**
     * Null until a successful reply is parsed, so the letter listener that reads it is registered
     * only after it is built.
     */
    private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
    /**
     * Sized to cityList and indexed by list position, not by letter order; only the first row of
     * each letter group gets a non-null entry.
     */
    private String[] sections;// 存放存在的汉语拼音首字母
    /**
     * UIHndler holds the activity only through a weak reference, so queued replies do not keep a
     * finished activity reachable.
     */
    private Handler handler = new UIHndler(this);
    private OverlayRunnable overlayRunnable;// 隐藏首字母对话框
    List<CityBean> cityList = new ArrayList<CityBean>();
    private TextView overlay;// 对话框首字母textview
    /**
     * Assigned only in initOverlay, which runs after a successful reply, so onDestroy must check
     * it for null.
     */
    private WindowManager windowManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_country);
        initView();
        getCountry();
    }

    private void initView() {
        setTitleText("选择国家和地区");
        adapter = new AdapterCountryList(weak.get(), cityList);
        listView.setAdapter(adapter);
    }

    /**
     * 初始化汉语拼音首字母弹出提示框
     */
    private void initOverlay() {
        // Inflated with no parent because it is added as its own window, not into the activity
        // layout.
        overlay = (TextView) LayoutInflater.from(weak.get()).inflate(
                R.layout.overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        // A wrap-content application window that is neither touchable nor focusable, so touches
        // and keys still reach the list and the letter bar beneath it.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        // The view stays attached to the window manager until onDestroy removes it.
        windowManager.addView(overlay, lp);
    }

    private static class UIHndler extends Handler {
        WeakReference<CountryChooseActivity> activityRef;

        public UIHndler(CountryChooseActivity activity) {
            activityRef = new WeakReference<CountryChooseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CountryChooseActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending overlay-hide runnable and any queued replies so nothing runs against the
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        if (windowManager != null && overlay != null) {
            windowManager.removeViewImmediate(overlay);
        }
    }

    public void getCountry() {
        JSONObject jo = new JSONObject();
        // The body is empty; handler is passed so the reply can be delivered as a Message, with
        // request code 1.
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_COUNTRY, jo,
                handler, 1, true, "");
    }

    /**
     * Handles only message 2114, whose obj is read as a fastjson JSONObject with status, data and
     * message fields; other messages are ignored.
     */
    private void handler(Message e) {
        switch (e.what) {
            case 2114:
                com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) e.obj;
                int version = jsonObject.getInteger("status");
                // Any non-zero status skips parsing and shows the server's message as a toast.
                if (version == 0) {
                    JSONArray jais = JsonUtils.getJsonArray(jsonObject, "data");
                    for (int i = 0; i < jais.size(); i++) {
                        com.alibaba.fastjson.JSONObject job = jais.getJSONObject(i);

                        citys.add(job.getString("title"));
                        CityBean bean = new CityBean();
                        bean.setTitle(JsonUtils.getJsonString(job, "title"));
                        bean.setFirst(JsonUtils.getJsonString(job, "first"));
                        bean.setCountry(JsonUtils.getJsonInteger(job, "country"));
                        cityList.add(bean);
                    }
                    adapter.notifyDataSetChanged();
                    // Example: firsts A, A, B give alphaIndexer {A=0, B=2} and sections [A, null,
                    // B]. Row 0 always starts a group unless its first equals the single-space
                    // placeholder.
                    alphaIndexer = new HashMap<String, Integer>();
                    sections = new String[cityList.size()];
                    for (int i = 0; i < cityList.size(); i++) {
                        // 当前汉语拼音首字母
                        String currentStr = cityList.get(i).getFirst();
                        // 上一个汉语拼音首字母，如果不存在为空格
                        String previewStr = (i - 1) >= 0 ? cityList.get(i - 1).getFirst() : " ";
                        if (!previewStr.equals(currentStr)) {
                            String name = cityList.get(i).getFirst();
                            alphaIndexer.put(name, i);
                            sections[i] = name;
                        }
                    }
                    // Listeners are attached here because they depend on alphaIndexer, sections
                    // and overlay, which exist only from this point.
                    overlayRunnable = new OverlayRunnable();
                    initOverlay();
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            final CityBean mItem = (CityBean) listView.getAdapter().getItem(i);
                            if (mItem != null) {
                                Intent intent = new Intent();
                                // The code is sent as a string extra built by concatenating the
                                // integer with an empty string.
                                intent.putExtra("country_no", mItem.getCountry() + "");
                                setResult(RESULT_OK, intent);
                                EventBus.getDefault().post(new IEvent("event_bus_change_country", mItem.getCountry()));
                                finish();

                            }
                        }
                    });
                    letterListView.setOnTouchingLetterChangedListener((s) -> {
                        // Letters that have no rows in the list are ignored, so the list and the
                        // overlay stay unchanged.
                        if (alphaIndexer.get(s) != null){
                            int position = alphaIndexer.get(s);
                            listView.setSelection(position);
                            overlay.setText(sections[position]);
                            overlay.setVisibility(View.VISIBLE);
                            // Removing before reposting restarts the delay on every letter change,
                            // so the overlay hides 1.5 s after the last one.
                            handler.removeCallbacks(overlayRunnable);
                            // 延迟1.5秒后执行，让overlay为不可见
                            handler.postDelayed(overlayRunnable, 1500);
                        }
                    });
                } else {
                    String msg = jsonObject.getString("message");
                    ToastUtils.toastShort(msg);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置overlay不可见
     */
    private class OverlayRunnable implements Runnable {
        /**
         * Posted through handler after the delay, and also cancelled there and in onDestroy.
         */
        @Override
        public void run() {
            overlay.setVisibility(View.GONE);
        }
    }
}
