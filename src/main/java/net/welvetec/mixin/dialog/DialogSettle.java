/*
 * Confirmation dialog for settling an order, built on the warning layout with its check row
 * hidden. The message is filled from the order's title and total_price, with total_price falling
 * back to "0". Both buttons go through onClick, which calls the settle listener only for the
 * confirm button and dismisses in both cases.
 */
package net.welvetec.mixin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.ParamsUtils;

/**
 * 老板结算订单前的确认框：显示订单名称和金额，确认后回调 onSettle，由页面发结算请求。
 */
public class DialogSettle extends Dialog implements View.OnClickListener {

    /**
     * Optional. When it is not set, confirming only closes the dialog and nothing is settled.
     */
    private OnSettleListener listener;

    public DialogSettle(Context context, JSONObject order) {
        super(context, R.style.CustomProgressDialog);
        // This must come before setContentView, because the framework refuses window features once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 沿用 DialogWarning 的布局
        View view = View.inflate(context, R.layout.dialog_warning, null);
        setContentView(view);
        ParamsUtils.get().layoutParamsWindowMatch(getWindow());
        view.findViewById(R.id.ll_check).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_warming_message)).setText("确认结算订单「" + JsonUtils.getJsonString(order, "title")
                + "」？\n订单金额 ¥" + JsonUtils.getJsonString(order, "total_price", "0") + "，结算后将支付给对方。");
        // The confirm button is relabelled here. The cancel button keeps the text from the shared
        // layout.
        TextView tv_sure = view.findViewById(R.id.tv_dialog_sure);
        tv_sure.setText("确认结算");
        tv_sure.setOnClickListener(this);
        view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_dialog_sure && listener != null) {
            listener.onSettle();
        }
        dismiss();
    }

    public void setOnSettleListener(OnSettleListener listener) {
        this.listener = listener;
    }

    public interface OnSettleListener {
        void onSettle();
    }
}
