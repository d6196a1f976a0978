/*
 * Keeps the caller's list and a link to the TagFlowLayout it was last attached to;
 * notifyDataChanged asks that layout to rebuild and does nothing before any attach.
 */
package net.welvetec.mixin.widget.flowlayout;

import android.view.View;

import java.util.List;

/**
 * 标签数据适配器：为每条数据创建一个标签View。数据变化后调用 notifyDataChanged()，
 * 所在的 TagFlowLayout 会重新生成全部标签。
 */
public abstract class TagAdapter<T> {

    private final List<T> mDatas;
    private TagFlowLayout mLayout;

    public TagAdapter(List<T> datas) {
        mDatas = datas;
    }

    public int getCount() {
        // A null list counts as empty, so the layout builds no tags.
        return mDatas == null ? 0 : mDatas.size();
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void notifyDataChanged() {
        if (mLayout != null) {
            mLayout.changeAdapter();
        }
    }

    void attach(TagFlowLayout layout) {
        mLayout = layout;
    }
}
