/*
 * Copies the rating bar's value into the activity's input_star as a whole number, so 3.5 becomes
 * 3.
 */
package net.welvetec.mixin.ui.order.order_normal;

import com.willy.ratingbar.BaseRatingBar;

class RatingChangeListener implements BaseRatingBar.OnRatingChangeListener {
    final AppraiseActivity activity;

    RatingChangeListener(AppraiseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRatingChange(BaseRatingBar ratingBar, float rating) {
        activity.input_star = (int) rating;
    }
}
