/*
 * Popup listing the players of a car, with the car's title at the top and a close button. Entries
 * whose account_id is 0 are filtered out both when the popup is built and when setData refreshes
 * it. Tapping a row hands that row's object from the filtered list to the caller's
 * OnItemClickListener. The constructor relies on popupView from onCreatePopupView already
 * existing, and it runs initView before initListView.
 */
package net.welvetec.mixin.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterCarPlayerList;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.widget.MarqueeTextView;

import razerdp.basepopup.BasePopupWindow;

public class PopupCarPlayers extends BasePopupWindow {
    private View popupView;
    private ListView listView;
    private AdapterCarPlayerList adapter;
    JSONArray list_data = new JSONArray();
    private Context context;
    private MarqueeTextView tv_title;
    private ImageView im_close;
    private JSONObject car_info;

    public interface OnItemClickListener {
        void itemClick(JSONObject item);
    }
    OnItemClickListener onItemClickListener;


    /**
     * Order matters here: list_data must hold the filtered list before initListView hands it to
     * the adapter, and the listener is stored before any row can be tapped.
     */
    public PopupCarPlayers(Context context, JSONArray list_data,JSONObject car_info,OnItemClickListener onItemClickListener) {
        super(context);
        this.context = context;
        this.car_info = car_info;
        this.list_data = getList(list_data);
        this.onItemClickListener = onItemClickListener;
        initView();
        initListView();
    }

    private JSONArray getList(JSONArray list_data) {
        JSONArray array = new JSONArray();
        // Keeps the entries in their original order and drops those whose account_id is 0. For
        // example, ids 5, 0 and 7 give a two-item list of 5 and 7.
        for (int i = 0 ; i < list_data.size(); i++) {
            JSONObject item = JsonUtils.getJsonObject(list_data,i);
            int account_id = JsonUtils.getJsonInteger(item,"account_id");
            if (account_id != 0) {
                array.add(item);
            }
        }
        return array;
    }

    /**
     * Clears and refills the existing array rather than assigning a new one, so list_data stays
     * the same object given to the adapter and the notification shows the new rows. It needs the
     * constructor to have finished, since adapter is set there.
     */
    public void setData(JSONArray array){
        this.list_data.clear();
        this.list_data.addAll(getList(array));
        adapter.notifyDataSetChanged();
    }


    @Override
    public View onCreatePopupView() {
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_cur_car_player, null);
        return popupView;
    }

    private void initView() {
        listView = popupView.findViewById(R.id.listView);
        im_close = popupView.findViewById(R.id.im_close);
        tv_title = popupView.findViewById(R.id.tv_title);
        tv_title.setText(JsonUtils.getJsonString(car_info,"title"));
        im_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initListView() {
        adapter = new AdapterCarPlayerList(list_data, context);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onItemClickListener != null) {
                    // position indexes the filtered list_data, so it matches the row the adapter
                    // shows from that same array.
                    onItemClickListener.itemClick(JsonUtils.getJsonObject(list_data,position));
                }
            }
        });
    }

    /**
     * 使用内部默认动画
     */
    @Override
    protected Animation a() {

        return b(1f, 0f, 200);
    }

    @Override
    protected Animation b() {
        return b(0f, 1f, 200);
    }

    @Override
    public View getClickToDismissView() {
        return popupView.findViewById(R.id.click_to_dismiss);
    }

    @Override
    public void open() {

    }

    @Override
    public void close() {

    }

    @Override
    public View initAnimaView() {
        return popupView.findViewById(R.id.popup_anima);
    }

    public void refresh() {

    }
}
