/*
 * Holds one gift grid page and the GiftAdapter paired with it, both fixed at construction, so a
 * pager always returns the adapter it was built with for that grid.
 */
package net.welvetec.mixin.bean;

import android.widget.GridView;

import net.welvetec.mixin.adapter.GiftAdapter;

/**
 * 礼物面板的一页：网格和它的适配器
 */
public class Pager {

    private final GridView view;
    private final GiftAdapter adapter;

    public Pager(GridView view, GiftAdapter adapter) {
        this.view = view;
        this.adapter = adapter;
    }

    public GridView getView() {
        return view;
    }

    public GiftAdapter getAdapter() {
        return adapter;
    }
}
