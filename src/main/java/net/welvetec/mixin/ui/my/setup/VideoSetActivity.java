/*
 * Lets the user pick one of three video auto-play modes, "wifi", "both" or "close", stored as a
 * string under the "video_auto_play" preference. onCreate loads the stored value, defaulting to
 * "wifi", into input_type and highlights it. Each row tap changes only input_type and the icons.
 * Only the confirm button writes input_type back and closes the screen, so leaving any other way
 * discards the choice.
 */
package net.welvetec.mixin.ui.my.setup;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.utils.SharedPreferencesUtil;

/**
 * 视频设置
 */
public class VideoSetActivity extends BaseActivity {
    @BindView(R.id.iv_check_both) ImageView iv_check_both;
    @BindView(R.id.iv_check_wifi) ImageView iv_check_wifi;
    @BindView(R.id.iv_check_close) ImageView iv_check_close;
    /**
     * The pending choice, held in memory until btn_sure saves it.
     */
    private String input_type = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_set);

        input_type = SharedPreferencesUtil.getPrefString(weak.get(),"video_auto_play","wifi");
        setRadioCheck(input_type);

        initView();
    }

    private void initView(){
        initTitle("自动播放设置");

    }
    /**
     * Marks exactly one of the three icons for a known key; any other string leaves all icons
     * unchanged.
     */
    private void setRadioCheck(String place_key){
        if ("wifi".equals(place_key)){
            iv_check_wifi.setImageResource(R.drawable.ic_checked_red);
            iv_check_both.setImageResource(R.drawable.ic_check_not);
            iv_check_close.setImageResource(R.drawable.ic_check_not);
        }else if ("both".equals(place_key)){
            iv_check_wifi.setImageResource(R.drawable.ic_check_not);
            iv_check_both.setImageResource(R.drawable.ic_checked_red);
            iv_check_close.setImageResource(R.drawable.ic_check_not);
        }else if ("close".equals(place_key)){
            iv_check_wifi.setImageResource(R.drawable.ic_check_not);
            iv_check_both.setImageResource(R.drawable.ic_check_not);
            iv_check_close.setImageResource(R.drawable.ic_checked_red);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The page name is reported to Umeng page tracking and paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("page_zidongbofangshezhiye");
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_zidongbofangshezhiye");
        MobclickAgent.onPause(this);
    }
    @OnClick({R.id.ll_check_wifi, R.id.ll_check_both, R.id.ll_check_close, R.id.btn_sure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_check_wifi:
                input_type = "wifi";
                setRadioCheck(input_type);
                break;
            case R.id.ll_check_both:
                input_type = "both";
                setRadioCheck(input_type);
                break;
            case R.id.ll_check_close:
                input_type = "close";
                setRadioCheck(input_type);
                break;
            case R.id.btn_sure:
                // The only place this class writes the preference.
                SharedPreferencesUtil.setPrefString(weak.get(),"video_auto_play",input_type);
                finish();
                break;
        }
    }
}
