/*
 * Shows a home-page campaign popup whose image comes from the "thumb" of the given JSON object.
 * Tapping the image passes the same object to LXUtils.jumpBanner, and a click on the close view,
 * or an image tap that passes the fast-click check, dismisses the dialog.
 */
package net.welvetec.mixin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.ParamsUtils;

/**
 * 首页活动弹窗：显示活动图（"thumb"），点图按 banner 的规则（type、value、title）跳转，点关闭只关闭。
 */
public class DialogNormalActivity extends Dialog implements View.OnClickListener {

    private Context context;
    private JSONObject object;

    public DialogNormalActivity(Context context, JSONObject object) {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
        this.object = object;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(context, R.layout.dialog_normal_activity, null);
        setContentView(view);
        ParamsUtils.get().layoutParamsWindowMatch(getWindow());
        ImageView iv_image = view.findViewById(R.id.iv_image);
        // 按屏宽的四分之三取图
        LXUtils.setImage(context, LXUtils.convertUrl(JsonUtils.getJsonString(object, "thumb"), LXApplication.getInstance().width * 3 / 4, false), iv_image);
        iv_image.setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_image) {
            // A fast repeated tap returns before dismiss, so the dialog stays open and no second
            // jump starts.
            if (ClickUtils.isFastClick()) return;
            LXUtils.jumpBanner(context, object, null);
        }
        // Reached by the close view and by an image tap that passed the fast-click check.
        dismiss();
    }
}
