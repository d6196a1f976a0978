/*
 * Connects a PopupSuperUnpacking to its inflated views in the ButterKnife binding style. The
 * constructor looks up each required view by id in the source view and stores it in the matching
 * field of the target. It also hooks the two clickable frames to the target's onClick through
 * debouncing listeners. The binding keeps the target and both clickable views so that unbind can
 * later clear every field and detach the listeners. unbind works once per binding; a second call
 * finds the target already cleared and throws.
 */
package net.welvetec.mixin.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.opensource.svgaplayer.SVGAImageView;

import net.welvetec.mixin.R;

public class PopupSuperUnpacking_ViewBinding implements Unbinder {
    /**
     * Held until unbind and null afterwards, which is how a repeated unbind is detected.
     */
    private PopupSuperUnpacking target;

    /**
     * Kept so unbind can remove the click listeners from these views after the target's fields
     * have been nulled.
     */
    private View viewRetreat;
    private View viewAgain;

    @UiThread
    public PopupSuperUnpacking_ViewBinding(PopupSuperUnpacking target) {
        // Binds against the window's decor view, so every id is searched in the whole window
        // content of the target.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PopupSuperUnpacking_ViewBinding(final PopupSuperUnpacking target, View source) {
        this.target = target;

        View view;
        // Each lookup throws with a message naming the field if the id is absent or the view has
        // another type, so a layout mismatch fails here instead of leaving a null field.
        target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", FrameLayout.class);
        target.svga_open_box = Utils.findRequiredViewAsType(source, R.id.svga_open_box, "field 'svga_open_box'", SVGAImageView.class);
        target.svga_result_start = Utils.findRequiredViewAsType(source, R.id.svga_result_start, "field 'svga_result_start'", SVGAImageView.class);
        target.svga_gain_stop = Utils.findRequiredViewAsType(source, R.id.svga_gain_stop, "field 'svga_gain_stop'", SVGAImageView.class);
        target.svga_fierce_stop = Utils.findRequiredViewAsType(source, R.id.svga_fierce_stop, "field 'svga_fierce_stop'", SVGAImageView.class);
        target.iv_heart = Utils.findRequiredViewAsType(source, R.id.iv_heart, "field 'iv_heart'", ImageView.class);
        target.ll_header = Utils.findRequiredViewAsType(source, R.id.ll_header, "field 'll_header'", FrameLayout.class);
        target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
        target.tv_unit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tv_unit'", TextView.class);
        target.ll_header1 = Utils.findRequiredViewAsType(source, R.id.ll_header1, "field 'll_header1'", FrameLayout.class);
        target.tv_price1 = Utils.findRequiredViewAsType(source, R.id.tv_price1, "field 'tv_price1'", TextView.class);
        target.tv_unit1 = Utils.findRequiredViewAsType(source, R.id.tv_unit1, "field 'tv_unit1'", TextView.class);
        target.ll_footer = Utils.findRequiredViewAsType(source, R.id.ll_footer, "field 'll_footer'", LinearLayout.class);
        target.tv_gift_name = Utils.findRequiredViewAsType(source, R.id.tv_gift_name, "field 'tv_gift_name'", TextView.class);
        target.tv_gift_x = Utils.findRequiredViewAsType(source, R.id.tv_gift_x, "field 'tv_gift_x'", TextView.class);
        target.tv_gift_num = Utils.findRequiredViewAsType(source, R.id.tv_gift_num, "field 'tv_gift_num'", TextView.class);
        // The view is fetched once and used both for the typed field and for the listener, so the
        // field and the click source are the same object.
        view = Utils.findRequiredView(source, R.id.fl_retreat, "field 'fl_retreat' and method 'onClick'");
        target.fl_retreat = Utils.castView(view, R.id.fl_retreat, "field 'fl_retreat'", FrameLayout.class);
        viewRetreat = view;
        // DebouncingOnClickListener drops clicks that come too soon after the previous one. Both
        // frames forward to the same target.onClick, which must tell them apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_again, "field 'fl_again' and method 'onClick'");
        target.fl_again = Utils.castView(view, R.id.fl_again, "field 'fl_again'", FrameLayout.class);
        viewAgain = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PopupSuperUnpacking target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so the binding counts as unbound from this
        // point on.
        this.target = null;

        target.layout = null;
        target.svga_open_box = null;
        target.svga_result_start = null;
        target.svga_gain_stop = null;
        target.svga_fierce_stop = null;
        target.iv_heart = null;
        target.ll_header = null;
        target.tv_price = null;
        target.tv_unit = null;
        target.ll_header1 = null;
        target.tv_price1 = null;
        target.tv_unit1 = null;
        target.ll_footer = null;
        target.tv_gift_name = null;
        target.tv_gift_x = null;
        target.tv_gift_num = null;
        target.fl_retreat = null;
        target.fl_again = null;

        // Listeners are removed through the kept views because the target's fields are already
        // null here.
        viewRetreat.setOnClickListener(null);
        viewRetreat = null;
        viewAgain.setOnClickListener(null);
        viewAgain = null;
    }
}
