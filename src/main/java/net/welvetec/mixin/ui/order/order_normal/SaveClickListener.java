/*
 * Runs the activity's validate-and-submit step when the title-bar Save button is tapped.
 */
package net.welvetec.mixin.ui.order.order_normal;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
    final AppraiseActivity activity;

    SaveClickListener(AppraiseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.appraise();
    }
}
