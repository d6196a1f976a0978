/*
 * Asks the user to confirm applying to a recommended guild, using the shared warning layout.
 * Confirm hands the stored id to the registered listener, and either button then dismisses;
 * without a listener, confirm just closes.
 */
package net.welvetec.mixin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.ParamsUtils;

/**
 * 公会推荐榜"申请加入"的确认框：确认后把公会 id 交给 onJoinClickListener，由页面发申请。
 */
public class DialogGuildRecommendJoin extends Dialog implements View.OnClickListener {

    private int id;
    private onJoinClickListener listener;

    public DialogGuildRecommendJoin(Context context, String message, int id) {
        super(context, R.style.CustomProgressDialog);
        this.id = id;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 沿用 DialogWarning 的布局
        View view = View.inflate(context, R.layout.dialog_warning, null);
        setContentView(view);
        ParamsUtils.get().layoutParamsWindowMatch(getWindow());
        // The checkbox row of the warning layout is not used here.
        view.findViewById(R.id.ll_check).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_warming_message)).setText(message);
        TextView tv_sure = view.findViewById(R.id.tv_dialog_sure);
        tv_sure.setText("申请加入");
        tv_sure.setOnClickListener(this);
        view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_dialog_sure && listener != null) {
            // The id is delivered before dismiss, so the listener runs while the dialog is still
            // showing.
            listener.onSureJoin(id);
        }
        dismiss();
    }

    /**
     * Can be set any time before the click, since onClick reads the field only when a click
     * happens.
     */
    public void setOnJoinClickListener(onJoinClickListener listener) {
        this.listener = listener;
    }

    public interface onJoinClickListener {
        void onSureJoin(int id);
    }
}
