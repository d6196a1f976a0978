/*
 * Bottom list popup whose rows are TextViews added in order to ll_list, each remembering the index
 * it had when created. Subclasses change how rows look by overriding addItem, and what a tap does
 * by overriding onItemClick or onBottomClick. The base row tap dismisses and passes the index to
 * the listener, while the bottom button only dismisses. titles builds the data array for fixed
 * labels.
 */
package net.welvetec.mixin.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.ViewUtils;

import razerdp.basepopup.BasePopupWindow;

/**
 * 底部选项列表：每一项的文字取 data 中对象的 key 字段，点一项先关闭再把下标交给监听；底部为取消。
 * PopupSelectNormal、PopupDelete、PopupVideoSelect、PopupSelectWeek 都以它为底。
 */
public class PopupSelectList extends BasePopupWindow {

    /**
     * These are set in onCreatePopupView during the super constructor. They have no initializer,
     * because one would reset them after super returns.
     */
    private View popupView;
    LinearLayout ll_list;
    TextView tv_cancel;
    private OnSelectionListener listener;

    /**
     * 列表在 super 之后才加入：onCreatePopupView 由父类构造调用，那时子类字段还没有初始化。
     */
    public PopupSelectList(Context context, JSONArray data, String key) {
        super(context);
        // Each entry becomes a row even when its text is empty. As long as ll_list starts empty,
        // the index passed to the listener equals the entry's position in data.
        for (int i = 0; i < data.size(); i++) {
            addItem(JsonUtils.getJsonString(JsonUtils.getJsonObject(data, i), key));
        }
    }

    /**
     * 把文字组成 {"title": 文字} 的列表
     */
    static JSONArray titles(String... titles) {
        // For example, titles("删除") gives [{"title":"删除"}], read with the key "title".
        JSONArray array = new JSONArray();
        for (String title : titles) {
            JSONObject object = new JSONObject();
            object.put("title", title);
            array.add(object);
        }
        return array;
    }

    TextView addItem(String title) {
        // Taken before addView, so the first row gets 0 and the next gets 1. It is final so the
        // click listener keeps it.
        final int index = ll_list.getChildCount();
        TextView tv = new TextView(getContext());
        tv.setText(title);
        tv.setTextSize(15);
        tv.setTextColor(0xFF333333);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundColor(0xFFFFFFFF);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridable onItemClick, so a subclass decides what a tap does.
                onItemClick(index, (TextView) v);
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dp2px(getContext(), 50));
        // Every row after the first gets a 1-pixel top margin, leaving a thin gap between rows.
        params.topMargin = index == 0 ? 0 : 1;
        ll_list.addView(tv, params);
        return tv;
    }

    /**
     * 点了第 index 项：关闭后通知监听
     */
    void onItemClick(int index, TextView item) {
        // The popup is dismissed before the listener is told.
        dismiss();
        if (listener != null) {
            listener.onSelectItem(index);
        }
    }

    /**
     * 点了底部按钮（取消）
     */
    void onBottomClick() {
        // The listener is not notified on cancel, so a caller cannot tell a cancel apart from an
        // outside tap.
        dismiss();
    }

    public void setOnSelectionListener(OnSelectionListener listener) {
        this.listener = listener;
    }

    public interface OnSelectionListener {
        void onSelectItem(int index);
    }

    @Override
    public View onCreatePopupView() {
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_select_list, null);
        ll_list = popupView.findViewById(R.id.ll_list);
        tv_cancel = popupView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBottomClick();
            }
        });
        return popupView;
    }

    @Override
    public View initAnimaView() {
        return popupView.findViewById(R.id.popup_anima);
    }

    @Override
    public View getClickToDismissView() {
        return popupView.findViewById(R.id.click_to_dismiss);
    }

    @Override
    protected Animation a() {
        return a(1f, 0f, 200);
    }

    @Override
    protected Animation b() {
        return a(0f, 1f, 200);
    }

    /**
     * Nothing to track on open or close here, unlike PopupOrderPay.
     */
    @Override
    public void open() {
    }

    @Override
    public void close() {
    }
}
