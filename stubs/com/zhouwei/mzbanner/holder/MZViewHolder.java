package com.zhouwei.mzbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the MZBannerView library (not served): makes and fills the view of one banner page.
 */
public interface MZViewHolder<T> {
    /** Makes the page's view; called once for each page. */
    View createView(Context context);

    /** Fills the page's view with the data of that position. */
    void onBind(Context context, int position, T data);
}
