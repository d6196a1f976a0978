/*
 * Shows one page of emoji cells in a grid, mapping each cell onto a slice of one shared list of
 * emoji codes. The page index and page size pick the slice: cell i reads list entry i + mIndex *
 * mPargerSize, and getCount, getItem, getItemId and getView all apply that same offset. getView
 * looks each code up through FaceManager for its thumbnail and title, and a tap passes the code to
 * the registered OnSelectionListener. setData swaps the list and page and redraws the grid.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.bean.InfoEmojis;
import net.welvetec.mixin.utils.FaceManager;
import net.welvetec.mixin.utils.LXUtils;

public class EmojisAdapter extends BaseAdapter{
    OnSelectionListener listener;
    private Context context;
    private  List<String> lists = new ArrayList<>();
    private  int mIndex;
    private  int mPargerSize;

    public EmojisAdapter(Context context, List<String> lists, int mIndex, int mPargerSize) {
        this.context = context;
        this.lists = lists;
        this.mIndex = mIndex;
        this.mPargerSize = mPargerSize;
    }

    public void setData(List<String> lists, int mIndex, int mPargerSize) {
        this.lists = lists;
        this.mIndex = mIndex;
        this.mPargerSize = mPargerSize;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // Full pages hold mPargerSize cells and the last page holds the remainder. With 50 codes
        // and page size 21, pages 0 and 1 give 21 each (50 > 21, 50 > 42), and page 2 gives 50 -
        // 42 = 8.
        return lists.size() > (mIndex + 1 ) * mPargerSize ? mPargerSize :  (lists.size() - mIndex * mPargerSize);
    }

    @Override
    public Object getItem(int i) {
        return lists.get(i+ mIndex * mPargerSize);
    }

    @Override
    public long getItemId(int i) {
        return i+ mIndex * mPargerSize;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.item_grid_emojis, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // mI is the index into the whole list, not the cell position on this page.
        final int mI = i + mIndex * mPargerSize;
        final String face = lists.get(mI);
        InfoEmojis id = FaceManager.get().getFaceId(face);
        // A code with no FaceManager entry gets no image or title set in this bind.
        if(id!=null){
            LXUtils.setImage(context, id.thumb, R.drawable.ic_null, holder.iv_thumb);
            holder.tv_title.setText(id.title);
        }
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener !=null){
                    // The listener receives the emoji code string, not a position.
                    listener.onSelection(face);
                }
            }
        });

        return view;
    }

    public void setOnSelectionListener(OnSelectionListener listener) {
        this.listener = listener;
    }

    class ViewHolder {
        private LinearLayout layout;
        private ImageView iv_thumb;
        private TextView tv_title;
        public ViewHolder(View v) {
            layout=v.findViewById(R.id.layout);
            iv_thumb=v.findViewById(R.id.iv_thumb);
            tv_title=v.findViewById(R.id.tv_title);
        }
    }

    public interface OnSelectionListener{
        public void onSelection(String code);
    }
}
