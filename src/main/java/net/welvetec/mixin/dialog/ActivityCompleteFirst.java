/*
 * Shows a completion dialog listing up to three prize items in a horizontal list, with a detail
 * panel for a tapped prize. The prizes come as a JSON array string in the "prizes" intent extra
 * and are trimmed before they reach AdapterGiftBag. The adapter's click callback fills and reveals
 * the detail panel, and onClick hides the panel or closes the dialog depending on the view tapped.
 */
package net.welvetec.mixin.dialog;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterGiftBag;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.widget.XLinearLayoutManager;

public class ActivityCompleteFirst extends BaseActivity {

    @BindView(R.id.rv_gift_bag)
    RecyclerView rv_gift_bag;
    @BindView(R.id.iv_gift_icon)
    ImageView iv_gift_icon;
    @BindView(R.id.ll_gift_describe)
    LinearLayout ll_gift_describe;
    @BindView(R.id.tv_gift_name)
    TextView tv_gift_name;
    @BindView(R.id.tv_gift_type)
    TextView tv_gift_type;
    @BindView(R.id.tv_gift_describe)
    TextView tv_gift_describe;
    private AdapterGiftBag adapter;
    /**
     * Holds the prizes actually displayed; the adapter is built on this same array instance.
     */
    private JSONArray lists = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.activity_complete_first);
        ButterKnife.bind(this);
        initView();
    }

    private void initView(){

        // An extra with more than three prizes is cut to its first three; for five prizes, indexes
        // 0, 1 and 2 are kept.
        JSONArray prizes = JsonUtils.parseJsonArray(LXUtils.getIntentString(getIntent(), "prizes"));
        // Cleared before filling, so the list starts from the parsed prizes alone.
        lists.clear();
        if(prizes.size()<=3){
            lists.addAll(prizes);
        }else{
            for (int i = 0; i < 3; i++) {
                lists.add(JsonUtils.getJsonObject(prizes,i));
            }
        }
        adapter = new AdapterGiftBag(weak.get(), lists,0);
        adapter.setOnMyClickListener(new AdapterGiftBag.OnMyClickListener() {
            @Override
            public void onMyClick(JSONObject item) {
                // The panel is filled again on every tap, so it always shows the last prize
                // tapped.
                ll_gift_describe.setVisibility(View.VISIBLE);
                String thumb = JsonUtils.getJsonString(item, "thumb");
                String prize_title = JsonUtils.getJsonString(item, "prize_title");
                String type = JsonUtils.getJsonString(item, "type");
                String description = JsonUtils.getJsonString(item, "description");
                int num = JsonUtils.getJsonInteger(item, "num");
                // R.drawable.ic_super_bixin is passed as the fallback image for this call.
                LXUtils.setImage(ActivityCompleteFirst.this, thumb, R.drawable.ic_super_bixin, iv_gift_icon);
                // Title and count are joined with an asterisk, so title "Coin" with num 3 shows
                // "Coin*3".
                tv_gift_name.setText(prize_title+ "*"+num);
                tv_gift_type.setText(type);
                tv_gift_describe.setText(description);
            }
        });
        rv_gift_bag.setAdapter(adapter);
        XLinearLayoutManager linearLayoutManager = new XLinearLayoutManager(weak.get(), LinearLayoutManager.HORIZONTAL, false);
        rv_gift_bag.setLayoutManager(linearLayoutManager);
    }

    /**
     * R.id.layout is bound here but matches no case in the switch, so tapping it does nothing.
     */
    @OnClick({R.id.click_to_dismiss, R.id.layout, R.id.iv_accept, R.id.iv_close, R.id.iv_gift_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_gift_close:
                ll_gift_describe.setVisibility(View.GONE);
                break;
            case R.id.click_to_dismiss:
            case R.id.iv_close:
            case R.id.iv_accept:
                // Fast repeat taps return early, so finish and its transition run once.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default close transition with no enter animation and a system fade-out.
        overridePendingTransition(0, android.R.anim.fade_out);
    }
}
