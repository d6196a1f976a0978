/*
 * setAdapter links the adapter back to this layout and then builds the tags. Each rebuild removes
 * every child and asks the adapter for a fresh view per position, skipping positions for which it
 * returns null.
 */
package net.welvetec.mixin.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * FlowLayout whose tags come from a TagAdapter; it rebuilds all tags whenever the adapter reports
 * a change.
 */
public class TagFlowLayout extends FlowLayout {

    private TagAdapter mAdapter;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        mAdapter = adapter;
        // Linking first means later notifyDataChanged calls reach this layout.
        adapter.attach(this);
        changeAdapter();
    }

    /**
     * Package-private so subclasses in this package can add to the rebuild, as
     * FilterItemFlowLayout does to reset its selection.
     */
    @SuppressWarnings("unchecked")
    void changeAdapter() {
        removeAllViews();
        if (mAdapter == null) return;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View tag = mAdapter.getView(this, i, mAdapter.getItem(i));
            if (tag != null) {
                addView(tag);
            }
        }
    }
}
