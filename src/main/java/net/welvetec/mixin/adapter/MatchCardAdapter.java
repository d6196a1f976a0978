package net.welvetec.mixin.adapter;

import android.support.v7.widget.CardView;

/**
 * The card pager as ShadowTransformer sees it: the cards by position and their resting elevation.
 */
public interface MatchCardAdapter {

    /**
     * How far above its resting elevation the card in front may be raised, as a factor.
     */
    int MAX_ELEVATION_FACTOR = 8;

    float getBaseElevation();

    /**
     * The card at position, or null while that page is not instantiated.
     */
    CardView getCardViewAt(int position);

    int getCount();
}
