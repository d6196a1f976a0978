/*
 * Shows a first-charge gift pack as a full-screen page. The "prizes" intent extra is parsed as a
 * JSON array, and the first three entries fill the top row while the rest fill the second row;
 * each row is a horizontal list driven by AdapterGiftBagCharge. The adapter calls back into
 * onDetails with a tapped prize, which fills and reveals the shared details panel. The close
 * button or the back key hides that panel before the page itself can close. Accepting opens
 * ChargeActivity with type "charge" and closes this page, and every close fades out through
 * finish.
 */
package net.welvetec.mixin.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterGiftBagCharge;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.ui.my.wallet.ChargeActivity;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StatusBarUtil;

/**
 * 首充礼包：展示首充奖品（"prizes"，JSON 数组），前三个一行、其余一行；点奖品看详情，
 * 点"领取"去充值页。
 */
public class ActivityChargeFirst extends BaseActivity implements AdapterGiftBagCharge.OnInterfaceListener {

    @BindView(R.id.rv_gift_bag)
    RecyclerView rv_gift_bag;
    @BindView(R.id.rv_gift_bag1)
    RecyclerView rv_gift_bag1;
    /**
     * Details panel shared by every prize; its visibility decides whether back closes the panel or
     * the whole page.
     */
    @BindView(R.id.ll_gift_details)
    FrameLayout ll_gift_details;
    @BindView(R.id.iv_thumb)
    ImageView iv_thumb;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_type)
    TextView tv_type;
    @BindView(R.id.tv_desc)
    TextView tv_desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.activity_charge_first);
        JSONArray prizes = JsonUtils.parseJsonArray(LXUtils.getIntentString(getIntent(), "prizes"));
        JSONArray first = new JSONArray();
        JSONArray second = new JSONArray();
        // The index decides the row: with five prizes, indices 0 to 2 go to the top row and 3 and
        // 4 go to the second; with three or fewer prizes the second row stays empty.
        for (int i = 0; i < prizes.size(); i++) {
            (i < 3 ? first : second).add(prizes.get(i));
        }
        // An empty row is hidden by initRow instead of getting an adapter, so a pack of up to
        // three prizes shows a single row.
        initRow(rv_gift_bag, first);
        initRow(rv_gift_bag1, second);
        // The panel starts hidden and only appears once a prize is tapped.
        ll_gift_details.setVisibility(View.GONE);
    }

    /**
     * Gives a row its own horizontal layout manager and adapter, with this activity as the
     * listener, so taps in either row reach onDetails.
     */
    private void initRow(RecyclerView recyclerView, JSONArray array) {
        if (array.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            return;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        AdapterGiftBagCharge adapter = new AdapterGiftBagCharge(this, array);
        adapter.setInterfaceListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 奖品详情：图、名称、类型和说明
     */
    @Override
    public void onDetails(JSONObject gift) {
        // Each call overwrites every field of the panel, so opening another prize never leaves
        // text from the previous one.
        LXUtils.setImage(this, JsonUtils.getJsonString(gift, "thumb"), iv_thumb);
        tv_title.setText(JsonUtils.getJsonString(gift, "title"));
        // Known type codes map to Chinese labels; any other value, including a missing one, clears
        // the label rather than keeping the last prize's.
        String type = JsonUtils.getJsonString(gift, "type");
        if ("gift".equals(type)) {
            tv_type.setText("礼物");
        } else if ("prop".equals(type)) {
            tv_type.setText("道具");
        } else if ("seat".equals(type)) {
            tv_type.setText("座位框");
        } else if ("mount".equals(type)) {
            tv_type.setText("座驾");
        } else if ("vip".equals(type)) {
            tv_type.setText("VIP经验");
        } else {
            tv_type.setText("");
        }
        tv_desc.setText(JsonUtils.getJsonString(gift, "desc"));
        ll_gift_details.setVisibility(View.VISIBLE);
    }

    /**
     * layout 为弹框本身，点它不关闭
     */
    @OnClick({R.id.click_to_dismiss, R.id.layout, R.id.iv_accept, R.id.iv_details_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.click_to_dismiss:
                finish();
                break;
            case R.id.iv_accept:
                // The charge page starts before this one finishes, so the user lands on it rather
                // than on the screen underneath.
                Intent intent = new Intent(this, ChargeActivity.class);
                intent.putExtra("type", "charge");
                startActivity(intent);
                finish();
                break;
            case R.id.iv_details_close:
                ll_gift_details.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeat events from a held key are ignored, so holding back cannot hide the panel and
        // then close the page in one press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 详情打开时返回键先关详情
            if (ll_gift_details.getVisibility() == View.VISIBLE) {
                ll_gift_details.setVisibility(View.GONE);
                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the exit fades out; every close path, including accept, goes
        // through here.
        overridePendingTransition(0, android.R.anim.fade_out);
    }
}
