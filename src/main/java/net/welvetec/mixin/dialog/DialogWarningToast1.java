/*
 * Single-button notice on the warning layout, with the check row and cancel button hidden and
 * outside taps disabled. Message 2177 is sent from the dismiss listener instead of from the
 * button, so a close by button or by back key reports it the same way.
 */
package net.welvetec.mixin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.ParamsUtils;

/**
 * 只有一个"我知道了"按钮的提示框。点按钮（或返回键关闭）时给 handler 发 2177，调用方以此知道它已关闭。
 */
public class DialogWarningToast1 extends Dialog {

    public DialogWarningToast1(Context context, String message, final Handler handler) {
        super(context, R.style.CustomProgressDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 沿用 DialogWarning 的布局，只留确认按钮
        View view = View.inflate(context, R.layout.dialog_warning, null);
        setContentView(view);
        // Outside taps cannot close it. Only the button or the back key can.
        setCanceledOnTouchOutside(false);
        ParamsUtils.get().layoutParamsWindowMatch(getWindow());
        view.findViewById(R.id.ll_check).setVisibility(View.GONE);
        view.findViewById(R.id.tv_dialog_cancel).setVisibility(View.GONE);
        TextView tv_sure = view.findViewById(R.id.tv_dialog_sure);
        tv_sure.setText("我知道了");
        ((TextView) view.findViewById(R.id.tv_warming_message)).setText(message);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only dismisses, and the dismiss listener below sends the message.
                dismiss();
            }
        });
        // The handler may be null. In that case closing sends nothing.
        setOnDismissListener(dialog -> {
            if (handler != null) {
                handler.sendEmptyMessage(2177);
            }
        });
    }
}
