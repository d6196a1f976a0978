/*
 * Shows category entries as grid cells with an icon and a title, and forwards a tapped cell's JSON
 * object to an OnInterfaceListener. The adapter works on its own cloned array, which setData
 * replaces. It attaches a new click handler to each cell on every bind.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;

/**
 * 首页品类宫格：图标和名称。A tap hands the whole item (a jump object: type, value, title) to
 * the listener, which opens it.
 */
public class AdapterGridCategory extends BaseAdapter {
    private Context context;
    private JSONArray lists = new JSONArray();
    OnInterfaceListener listener;

    public AdapterGridCategory(Context context, JSONArray lists) {
        this.context = context;
        // clone() needs a non-null array, and later edits to the caller's list do not reach the
        // grid until setData is called.
        this.lists = (JSONArray) lists.clone();
    }

    public void setData(JSONArray lists) {
        this.lists = (JSONArray) lists.clone();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int i) {
        return lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_grid_category, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final JSONObject object = JsonUtils.getJsonObject(lists, position);
        LXUtils.setImage(context, LXUtils.convertUrl(JsonUtils.getJsonString(object, "thumb"), 44, true), R.drawable.ic_null, holder.iv_thumb);
        holder.tv_title.setText(JsonUtils.getJsonString(object, "title"));
        // The whole cell is the click target. A new listener on each bind captures this position's
        // object and replaces the one left by whatever cell used the view before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the cell is tapped, so one set after the grid is shown
                // still works; while none is set, taps are ignored.
                if (listener != null) {
                    listener.onDetails(object);
                }
            }
        });
        return view;
    }

    public void setInterfaceListener(OnInterfaceListener listener) {
        this.listener = listener;
    }

    public interface OnInterfaceListener {
        void onDetails(JSONObject object);
    }

    class ViewHolder {
        ImageView iv_thumb;
        TextView tv_title;

        ViewHolder(View view) {
            iv_thumb = view.findViewById(R.id.iv_thumb);
            tv_title = view.findViewById(R.id.tv_title);
        }
    }
}
