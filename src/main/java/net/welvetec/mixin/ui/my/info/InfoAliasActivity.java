/*
 * Edits the alias the user keeps for another user. onCreate parses the "info" extra, converts its
 * netease_accid into an IM account id through IMUtils, and pre-fills the editor with the current
 * alias. saveAlias passes the trimmed text to IMUtils.setAlias. Only a success code posts
 * "update_alias" with the new alias and closes the page; a failure only toasts.
 */
package net.welvetec.mixin.ui.my.info;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.IMUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置备注名：extra "info" 为对方的用户信息，备注保存为网易云信好友备注，保存后发 update_alias
 */
public class InfoAliasActivity extends BaseActivity {
    @BindView(R.id.tv_nickname)
    TextView tv_nickname;
    @BindView(R.id.ed_alias)
    EditText ed_alias;

    private String im_accid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_alias);
        initTitle("设置备注");
        JSONObject info = JsonUtils.parseJsonObject(LXUtils.getIntentString(getIntent(), "info"));
        im_accid = IMUtils.get().getImAccid(JsonUtils.getJsonString(info, "netease_accid"));
        tv_nickname.setText("昵称：" + JsonUtils.getJsonString(info, "nickname"));
        String alias = StringUtil.checkStringNull(IMUtils.getAlias(im_accid));
        ed_alias.setText(alias);
        // Moves the cursor to the end, so typing continues after the current alias.
        ed_alias.setSelection(ed_alias.getText().length());
        a("保存", R.color.color_red, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early on a rapid repeat tap, so the alias is not saved twice.
                if (ClickUtils.isFastClick()) return;
                saveAlias();
            }
        });
    }

    private void saveAlias() {
        // Stops before calling into IM when no account id could be derived from the "info" extra.
        if (StringUtil.isNull(im_accid)) {
            ToastUtils.toastShort("用户信息有误");
            return;
        }
        // An empty alias is also sent; nothing here rejects it.
        final String alias = ed_alias.getText().toString().trim();
        IMUtils.setAlias(im_accid, alias, new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                if (code == ResponseCode.RES_SUCCESS) {
                    EventBus.getDefault().post(new IEvent("update_alias", alias));
                    ToastUtils.toastShort("备注已保存");
                    finish();
                } else {
                    // On failure the page stays open with the text intact, so the user can retry.
                    ToastUtils.toastShort("设置失败，请稍后重试");
                }
            }
        });
    }
}
