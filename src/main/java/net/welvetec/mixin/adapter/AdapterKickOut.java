/*
 * Shows a list of selectable reasons, each row a title and a check icon, backed by a JSONArray of
 * objects with "title" and "is_check" fields. The adapter holds the clone of the array given to
 * the constructor or to setData, and setData also redraws every row. A row tap reports only its
 * position to the OnInterfaceListener set through setInterfaceListener. The adapter never changes
 * the check state itself, so the icon changes only after the owner updates the data and calls
 * setData.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.JsonUtils;

public class AdapterKickOut extends BaseAdapter {
    private Context context;
    private JSONArray lists = new JSONArray();
    OnInterfaceListener listener; //监听接口

    public AdapterKickOut(Context context, JSONArray list) {
        this.context = context;
        // list must not be null here because clone() is called on it.
        lists = (JSONArray) list.clone();
    }

    public void setData(JSONArray list) {
        lists = (JSONArray) list.clone();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (lists != null)
            return lists.size();
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Only new rows inflate and look up the three child views; recycled rows reuse the
        // ViewHolder kept in the view's tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_layout_report_user, viewGroup, false);
            viewHolder.reasonText = (TextView) view.findViewById(R.id.tv_reason);
            viewHolder.reasonImage = (ImageView) view.findViewById(R.id.im_reason);
            viewHolder.itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();

        }
        JSONObject tJson = JsonUtils.getJsonObject(lists, i);

        String title = JsonUtils.getJsonString(tJson, "title");
        // A missing is_check counts as "N", so a row shows checked only for the exact string "Y".
        String is_check = JsonUtils.getJsonString(tJson, "is_check", "N");

        viewHolder.reasonText.setText(title);
        if ("Y".equals(is_check)) {
            viewHolder.reasonImage.setImageResource(R.drawable.ic_checked_red);
        } else {
            viewHolder.reasonImage.setImageResource(R.drawable.ic_check_not);
        }


        // Set again on every bind so the captured i matches the row now shown; tapping the fourth
        // row calls onSelect(3).
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSelect(i);
                }
            }
        });

        return view;
    }


    class ViewHolder {
        TextView reasonText;
        ImageView reasonImage;
        LinearLayout itemLayout;

    }


    public void setInterfaceListener(OnInterfaceListener listener) {
        this.listener = listener;
    }

    public interface OnInterfaceListener {
        void onSelect(int i);
    }
}
