/*
 * Backs a list of normal receipt rows with a fastjson array. Each row shows a title and a type
 * description, hides its divider if it is the last row, and shows one of two icons chosen by the
 * is_listened flag. setData swaps in the array and refreshes. Taps on either icon report the row's
 * object through OnInterfaceListener.onNormalSet, with the listener read at tap time.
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

public class AdapterReceiptNormal extends BaseAdapter {

    /**
     * Package-visible so the icon click handlers can reach it; null means taps have no effect.
     */
    OnInterfaceListener listener;
    private Context context;
    /**
     * Starts empty so the list shows nothing before setData; if setData passes null, getCount
     * reports 0.
     */
    private JSONArray lists = new JSONArray();

    public AdapterReceiptNormal(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's array reference, so changes made to it later need another
     * notifyDataSetChanged to show.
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
        // A holder is created and stored in the tag only for a newly inflated row; recycled rows
        // reuse theirs.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_layout_receipt_normal, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // view_division_line
        if (position == lists.size() - 1) {
            holder.view_division_line.setVisibility(View.GONE);
        } else {
            holder.view_division_line.setVisibility(View.VISIBLE);
        }

        if (lists.size() > position) {
            JSONObject jsonObject = JsonUtils.getJsonObject(lists, position);
            String title = JsonUtils.getJsonString(jsonObject, "title");
            String typeDesc = JsonUtils.getJsonString(jsonObject, "type__desc");
            // Any value other than "Y", including the "N" passed as the third argument, selects
            // the close icon.
            String isListened = JsonUtils.getJsonString(jsonObject, "is_listened", "N");


            holder.tv_title.setText(title);
            holder.tv_type_desc.setText(typeDesc);

            if ("Y".equals(isListened)) {
                holder.ll_listen_open.setVisibility(View.VISIBLE);
                holder.ll_listen_close.setVisibility(View.GONE);
            } else {
                holder.ll_listen_open.setVisibility(View.GONE);
                holder.ll_listen_close.setVisibility(View.VISIBLE);
            }
            // listener
            holder.ll_listen_open.setOnClickListener(new AdapterReceiptNormal$1(this, jsonObject));
            // Both handlers are rebuilt on each bind so a recycled row reports the object now at
            // its position.
            holder.ll_listen_close.setOnClickListener(new AdapterReceiptNormal$2(this, jsonObject));
        }

        return convertView;
    }


    /**
     * Holds the five row views, bound once by ButterKnife when the row is inflated.
     */
    class ViewHolder {

        @BindView(R.id.view_division_line)
        View view_division_line;

        @BindView(R.id.tv_title)
        TextView tv_title;

        @BindView(R.id.tv_type_desc)
        TextView tv_type_desc;

        @BindView(R.id.ll_listen_open)
        ImageView ll_listen_open;

        @BindView(R.id.ll_listen_close)
        ImageView ll_listen_close;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


    // 设置
    public interface OnInterfaceListener {
        void onNormalSet(JSONObject obj);
    }

}
