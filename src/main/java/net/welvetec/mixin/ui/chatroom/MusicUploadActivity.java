/*
 * Shows an upload address passed in by the caller and lets the user copy it; when the page is
 * destroyed it posts an event asking the music list to refresh.
 */
package net.welvetec.mixin.ui.chatroom;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 上传音乐：显示服务器给的上传地址（电脑浏览器打开后上传歌曲），可复制；返回时通知我的音乐刷新。
 */
public class MusicUploadActivity extends BaseActivity {

    @BindView(R.id.tv_url)
    TextView tv_url;

    /**
     * Address from the "url" extra; the copy button copies this value rather than the text view's
     * contents.
     */
    private String input_url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_upload);
        StatusBarUtil.setWhiteStatus(this);
        setTitleText("上传音乐");
        input_url = LXUtils.getIntentString(getIntent(), "url");
        tv_url.setText(input_url);
    }

    @OnClick(R.id.tv_copy)
    public void onClick(View view) {
        LXUtils.copyContent(this, input_url, "已复制上传地址");
    }

    /**
     * Posts on every destroy, whether or not anything was uploaded; the event carries an empty
     * object.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 上传后回到我的音乐需要看到新歌
        EventBus.getDefault().post(new IEvent("refresh_music", ""));
    }
}
