/*
 * Shows one gift's details as a page, built from the JSON text in the "data" extra: image, title,
 * price in diamonds and an optional source line. Closing by button or back key fades out.
 */
package net.welvetec.mixin.dialog;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.StringUtil;

/**
 * 礼物墙上一个礼物的详情：图、名称、价格（钻石）和来源。"data" 为礼物墙条目的 JSON 文本。
 */
public class DialogGiftInfo extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_diamond)
    TextView tv_diamond;
    @BindView(R.id.tv_source_title)
    TextView tv_source_title;
    @BindView(R.id.tv_source)
    TextView tv_source;
    @BindView(R.id.iv_thumb)
    ImageView iv_thumb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.dialog_gift_info);
        initView(JsonUtils.parseJsonObject(LXUtils.getIntentString(getIntent(), "data")));
    }

    private void initView(JSONObject object) {
        // The thumb URL is first run through convertUrl with 120 and true, and R.drawable.ic_null
        // is passed to setImage along with it.
        LXUtils.setImage(this, LXUtils.convertUrl(JsonUtils.getJsonString(object, "thumb"), 120, true), R.drawable.ic_null, iv_thumb);
        tv_title.setText(JsonUtils.getJsonString(object, "title"));
        // Price defaults to "0", so a gift without a price reads "0钻石" rather than showing the
        // unit alone.
        tv_diamond.setText(JsonUtils.getJsonString(object, "price", "0") + "钻石");
        // 没有来源时不显示来源一行
        String source = JsonUtils.getJsonString(object, "source");
        if (StringUtil.isNull(source)) {
            tv_source_title.setVisibility(View.GONE);
            tv_source.setVisibility(View.GONE);
        } else {
            // The label falls back to "来源" when source_title is absent, so a shown source always
            // has a heading.
            tv_source_title.setText(JsonUtils.getJsonString(object, "source_title", "来源"));
            tv_source.setText(source);
        }
    }

    @OnClick({R.id.iv_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeat events from a held key are ignored; the first press closes the page with the fade
        // from finish.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, android.R.anim.fade_out);
    }
}
