/*
 * Compound view that inflates the big-turntable layout into itself and wraps its
 * LuckyCircularView. startAnim records the result strings and spins the wheel, and the wheel's
 * start and end callbacks reach OnInterfaceListener through posted runnables. Every constructor
 * calls initView, so the wheel listener is in place before startAnim can run.
 */
package net.welvetec.mixin.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import net.welvetec.mixin.R;
import net.welvetec.mixin.widget.LuckyCircularView;

public class DialogBigTurntable extends LinearLayout {

    private LuckyCircularView lucky_view;
    private Context context;
    /**
     * Package-visible so the posted end runnable can read them; they stay empty until startAnim
     * sets them.
     */
    String punish="";
    String punish__desc="";

    public DialogBigTurntable(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public DialogBigTurntable(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public DialogBigTurntable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.dialog_big_turntable, this);
        lucky_view = findViewById(R.id.lucky_view);
        lucky_view.setLuckEndListener(new DialogBigTurntable$1(this));
    }

    OnInterfaceListener listener;

    public void setInterfaceListener(OnInterfaceListener listener) {
        this.listener=listener;
    }

    public interface OnInterfaceListener {
        void onLuckSatart();
        void onLuckEnd(String punish,String punish__desc);
    }

    /**
     * The strings are stored before the wheel starts, so the later onLuckEnd reports this spin's
     * values; if lucky_view is null, the call only stores them.
     */
    public void startAnim(int position, String punish, String punish__desc, int endAnimTime) {

        this.punish=punish;
        this.punish__desc=punish__desc;
        if(lucky_view!=null){
            lucky_view.startAnim(position,endAnimTime);
        }
    }


}
