/*
 * Shows a JSON array of gifts as item_gift_wall cells, each filled by GiftWallAdapter.bind, so
 * this full wall and the profile strip draw a gift the same way. Taps go to the
 * OnInterfaceListener set through setInterfaceListener, which receives the gift's JSON object.
 * With no listener set, taps do nothing. The array is kept as given and only read.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;

/**
 * 礼物墙（两列瀑布流）：礼物图、名称和收到的数量；没收到（num 为 0）的礼物未点亮，图标置灰。
 * A tap hands the gift to the listener, which opens its detail.
 */
public class AdapterWaterfall extends RecyclerView.Adapter<AdapterWaterfall.ViewHolder> {
    private Context context;
    private JSONArray lists;
    /**
     * Optional; each click checks it at tap time, so a listener set after binding still receives
     * taps.
     */
    OnInterfaceListener listener;

    public AdapterWaterfall(Context context, JSONArray lists) {
        this.context = context;
        this.lists = lists;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_gift_wall, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Final so the click handler can capture it; the handler reports the object bound here
        // rather than looking one up again at tap time.
        final JSONObject object = JsonUtils.getJsonObject(lists, position);
        GiftWallAdapter.bind(context, object, holder.iv_thumb, holder.tv_title, holder.tv_num);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDetail(object);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null array is shown as an empty wall.
        return lists == null ? 0 : lists.size();
    }

    public void setInterfaceListener(OnInterfaceListener listener) {
        this.listener = listener;
    }

    public interface OnInterfaceListener {
        void onDetail(JSONObject object);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_thumb;
        TextView tv_title, tv_num;

        ViewHolder(View view) {
            super(view);
            iv_thumb = view.findViewById(R.id.iv_thumb);
            tv_title = view.findViewById(R.id.tv_title);
            tv_num = view.findViewById(R.id.tv_num);
        }
    }
}
