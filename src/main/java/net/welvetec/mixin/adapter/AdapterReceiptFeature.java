/*
 * Backs a ListView-style list of receipt-feature rows with a fastjson array. setData swaps in the
 * array and refreshes the list. getView then inflates or reuses a row, shows its title, and picks
 * one of two toggle icons from the row's status and is_onsale fields. Both icons get click
 * handlers that report the row's object through OnInterfaceListener. The handlers read the
 * listener at tap time, so it may be registered before or after data arrives.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.JsonUtils;

public class AdapterReceiptFeature extends BaseAdapter {

    /**
     * Package-visible so the click handlers in this package can read it on each tap; while it is
     * null, taps are dropped.
     */
    OnInterfaceListener listener;
    private Context context;
    /**
     * Starts empty so getCount is 0 before setData; setData may replace it with null, which
     * getCount also counts as 0.
     */
    private JSONArray lists = new JSONArray();

    public AdapterReceiptFeature(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's array itself rather than a copy, so later edits to it appear only after
     * another notifyDataSetChanged.
     */
    public void setData(JSONArray lists) {
        this.lists = lists;
        this.notifyDataSetChanged();
    }

    public void setInterfaceListener(OnInterfaceListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        if (lists != null) {
            return lists.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and bound; a recycled row already carries its holder in its
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_layout_receipt_feature, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Guards against a position past the end of the current array; in that case the row is
        // returned with whatever it showed before.
        if (lists.size() > position) {
            JSONObject jsonObject = JsonUtils.getJsonObject(lists, position);
            String title = JsonUtils.getJsonString(jsonObject, "title");
            String status = JsonUtils.getJsonString(jsonObject, "status");
            int isOnsale = JsonUtils.getJsonInteger(jsonObject, "is_onsale"); // 1=打开

            holder.tv_title.setText(title);

            // A status of "fail" or "wait" hides both icons. Any other status shows the open icon
            // when is_onsale is 1 and the close icon otherwise. For example, another status with
            // is_onsale 0 leaves only ll_listen_close visible.
            if ("fail".equals(status)) {
                holder.ll_listen_open.setVisibility(View.GONE);
                holder.ll_listen_close.setVisibility(View.GONE);
            } else if ("wait".equals(status)) {
                holder.ll_listen_open.setVisibility(View.GONE);
                holder.ll_listen_close.setVisibility(View.GONE);
            } else {
                if (isOnsale == 1) {
                    holder.ll_listen_open.setVisibility(View.VISIBLE);
                    holder.ll_listen_close.setVisibility(View.GONE);
                } else {
                    holder.ll_listen_open.setVisibility(View.GONE);
                    holder.ll_listen_close.setVisibility(View.VISIBLE);
                }
            }
            // listener
            holder.ll_listen_open.setOnClickListener(new AdapterReceiptFeature$1(this, jsonObject));
            // Handlers are set again on every bind so that a recycled row reports the object at
            // its current position, not the one it first showed.
            holder.ll_listen_close.setOnClickListener(new AdapterReceiptFeature$2(this, jsonObject));
        }

        return convertView;
    }


    class ViewHolder {

        @BindView(R.id.tv_title)
        TextView tv_title;

        @BindView(R.id.ll_listen_open)
        ImageView ll_listen_open;

        @BindView(R.id.ll_listen_close)
        ImageView ll_listen_close;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public interface OnInterfaceListener {
        void onFeatureSet(JSONObject obj);
    }

}
