package net.welvetec.mixin.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.welvetec.mixin.bean.Pager;

/**
 * 礼物面板的分页：每页是一个 Pager 的网格。Keeps the list it is given, without copying it; the
 * panels set a new adapter whenever the pages are rebuilt.
 */
public class XPagerAdapter extends PagerAdapter {
    private List<Pager> pagers;

    public XPagerAdapter(List<Pager> pagers) {
        this.pagers = pagers;
    }

    @Override
    public int getCount() {
        return pagers != null ? pagers.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pagers.get(position).getView();
        // A grid that a replaced adapter left in the pager is detached first, so it can be added
        // again.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
