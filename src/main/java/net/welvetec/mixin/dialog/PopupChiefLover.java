/*
 * Shows the intent's explain text and plays the seat_resource file through SvgaUtils, passing 0
 * and null as the last two arguments. Tapping the background or the close icon finishes the
 * activity. onDestroy stops the player so the animation does not outlive the screen.
 */
package net.welvetec.mixin.dialog;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGAImageView;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.SvgaUtils;

/**
 * PK 房"首席挚爱"说明：循环播放挚爱座驾（"seat_resource"，SVGA 地址）并显示说明（"explain"）。
 */
public class PopupChiefLover extends BaseActivity implements View.OnClickListener {

    private SVGAImageView svga_seat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.popup_chief_lover);
        svga_seat = findViewById(R.id.svga_seat);
        ((TextView) findViewById(R.id.tv_explain)).setText(LXUtils.getIntentString(getIntent(), "explain"));
        SvgaUtils.getInstance().playSvga(this, svga_seat, LXUtils.getIntentString(getIntent(), "seat_resource"), 0, null);
        // The background and the close icon share onClick, and both simply finish.
        findViewById(R.id.layout).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the animation bound to this view once the activity is torn down.
        SvgaUtils.getInstance().stopSvga(svga_seat);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event closes the popup. Repeats are ignored, and super still
        // receives every event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // Exits with the project's dialog_exit animation rather than the fade used by the other
        // popups.
        overridePendingTransition(0, R.anim.dialog_exit);
    }
}
