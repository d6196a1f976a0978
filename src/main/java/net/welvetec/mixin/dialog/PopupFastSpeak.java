/*
 * Popup window listing quick phrases from a JSON array. Tapping a row passes that entry's "short"
 * text and "sequence" number to the confirm listener and dismisses the popup. The settings text
 * opens `FastSpeakSetActivity` and dismisses, and the close icon just dismisses. `setData` swaps
 * the phrase array after the popup is built.
 */
package net.welvetec.mixin.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterPopSpeak;
import net.welvetec.mixin.ui.order.order_common.FastSpeakSetActivity;
import net.welvetec.mixin.utils.ClickUtils;

import razerdp.basepopup.BasePopupWindow;

public class PopupFastSpeak extends BasePopupWindow {
    private View popupView;
    private ListView listView;
    private AdapterPopSpeak adapter;
    private ImageView iv_close;
    private TextView tv_speak_set;
    JSONArray list = new JSONArray();
    Context context;

    /**
     * `initView` runs after `list` and `context` are stored because the adapter is built from
     * both. It also reads `popupView`, so `onCreatePopupView` must already have run.
     */
    public PopupFastSpeak(Context context, JSONArray list) {
        super(context);
        this.list = list;
        this.context = context;
        initView();
    }

    @Override
    public View getClickToDismissView() {
        return popupView.findViewById(R.id.click_to_dismiss);
    }

    @Override
    public View onCreatePopupView() {
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_listview_speak, null);
        return popupView;
    }

    @Override
    public View initAnimaView() {
        return popupView.findViewById(R.id.popup_anima);
    }

    private void initView() {
        listView = (ListView) popupView.findViewById(R.id.listView);
        adapter = new AdapterPopSpeak(list, context);
        listView.setAdapter(adapter);
        iv_close = (ImageView) popupView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_speak_set = (TextView) popupView.findViewById(R.id.tv_speak_set);
        tv_speak_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When `ClickUtils.isFastClick()` reports true, the tap is ignored, so the
                // settings screen is not launched again.
                if (ClickUtils.isFastClick()) return;
                Intent intent = new Intent(context, FastSpeakSetActivity.class);
                context.startActivity(intent);
                dismiss();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, a row tap neither reports anything nor dismisses the
                // popup.
                if (mOnConfirmListener != null) {
                    // The position indexes `list` directly, so it must match what the adapter
                    // shows. The integer sequence becomes a string by concatenation, e.g. 3 gives
                    // "3", and a missing value gives "null".
                    mOnConfirmListener.onConfirm(list.getJSONObject(position).getString("short"), list.getJSONObject(position).getInteger("sequence") + "");
                    dismiss();
                }
            }
        });

    }

    /**
     * Updates both this field and the adapter, so the item-click lookup and the displayed rows
     * keep reading the same array.
     */
    public void setData(JSONArray list) {
        this.list = list;
        adapter.setData(list);
    }

    OnConfirmListener mOnConfirmListener;

    public void setmOnConfirmListener(OnConfirmListener mOnConfirmListener) {
        this.mOnConfirmListener = mOnConfirmListener;
    }

    @Override
    protected Animation a() {
        return null;
    }

    @Override
    protected Animation b() {
        return null;
    }

    @Override
    public void close() {

    }

    @Override
    public void open() {

    }

    /**
     * Receives the chosen entry's "short" value and its "sequence" value converted to a string.
     */
    public interface OnConfirmListener {
        void onConfirm(String shortCommand, String sequence);
    }
}
