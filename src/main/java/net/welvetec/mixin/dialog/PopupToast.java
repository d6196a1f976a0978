/*
 * Centred message popup on BasePopupWindow. onCreatePopupView inflates the layout and keeps it in
 * popupView, and the constructor then sets the message text on it. open schedules a dismiss three
 * seconds after it is called, and a tap on the click-to-dismiss view closes it sooner.
 */
package net.welvetec.mixin.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import net.welvetec.mixin.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 居中的说明提示：显示一段文字，点任意处或 3 秒后关闭。
 */
public class PopupToast extends BasePopupWindow {

    private View popupView;

    public PopupToast(Context context, String message) {
        super(context);
        ((TextView) popupView.findViewById(R.id.tv_message)).setText(message);
    }

    @Override
    public View onCreatePopupView() {
        // Inflated with a null parent, so the layout attributes on the root view are not applied
        // by inflate.
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_toast, null);
        return popupView;
    }

    @Override
    public View initAnimaView() {
        return popupView.findViewById(R.id.popup_anima);
    }

    @Override
    public View getClickToDismissView() {
        return popupView.findViewById(R.id.click_to_dismiss);
    }

    @Override
    protected Animation a() {
        return b(200);
    }

    @Override
    protected Animation b() {
        return c(200);
    }

    @Override
    public void open() {
        // new Handler() binds to the looper of the thread that calls open.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 3000);
    }

    @Override
    public void close() {
    }
}
