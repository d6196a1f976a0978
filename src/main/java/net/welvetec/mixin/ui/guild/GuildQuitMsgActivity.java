/*
 * Shows guild quit notes passed in the "quit_msg" extra.
 */
package net.welvetec.mixin.ui.guild;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StringUtil;

/**
 * 退会须知：显示我的公会页带来的公会退会说明（extra "quit_msg"）。
 */
public class GuildQuitMsgActivity extends BaseActivity {

    @BindView(R.id.tv_quit_msg)
    TextView tv_quit_msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guild_quit_msg);
        a("退会须知");
        String quit_msg = LXUtils.getIntentString(getIntent(), "quit_msg");
        // A missing or empty extra shows a fixed placeholder instead of a blank view.
        tv_quit_msg.setText(StringUtil.isNull(quit_msg) ? "暂无退会须知" : quit_msg);
    }
}
