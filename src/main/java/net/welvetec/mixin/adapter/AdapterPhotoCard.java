/*
 * Backs a list or grid view with a fastjson array of entries, each holding a "type" of "pic" or
 * "video" and a "pic" URL. Unless isOther is set, one extra trailing cell serves as an add button.
 * Positions 0..size-1 map to entries and position size maps to that cell. The adapter neither
 * picks nor uploads media: add and delete clicks post messages 4098 and 4097 to the owner's
 * Handler. The delete badges show only after isShowDelete(true) is called.
 */
package net.welvetec.mixin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.constants.Constants;
import net.welvetec.mixin.ui.my.info.InfoLookActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.ToastUtils;

public class AdapterPhotoCard extends BaseAdapter{

    JSONArray list;
    Context context;
    Handler handler;
    /**
     * When true, getCount leaves out the trailing add cell; only the four-argument constructor
     * sets it.
     */
    private boolean isOther=false;

    public AdapterPhotoCard(JSONArray list, Activity context,Handler handler) {
        this.list = list;
        this.context = context;
        this.handler=handler;
    }

    public AdapterPhotoCard(JSONArray list, Activity context,boolean isOther,Handler handler) {
        this.list = list;
        this.context = context;
        this.handler=handler;
        this.isOther=isOther;
    }

    @Override
    public int getCount() {
        // For example, three entries give 4 cells normally and 3 when isOther; a null list gives 1
        // or 0.
        if (isOther){
            return list==null?0:list.size();
        }else {
            return list==null?1:list.size()+1;
        }
    }

    @Override
    public Object getItem(int i) {
        // Valid only for entry positions; the add cell's position equals list.size() and has no
        // entry behind it.
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        // Views are recycled, so each branch below sets every visibility again instead of relying
        // on the inflated layout's defaults.
        if (view==null){
            view= LayoutInflater.from(context).inflate(R.layout.item_layout_photo_card,viewGroup,false);
            viewHolder=new ViewHolder(view);
            view.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) view.getTag();
        }

        // A null list yields one cell from getCount, and that cell is treated as the add cell.
        if (list==null || i==list.size()){
            viewHolder.im_video.setVisibility(View.GONE);
            viewHolder.im_photo.setVisibility(View.GONE);
            viewHolder.im_photo_add.setVisibility(View.VISIBLE);
            viewHolder.im_delete.setVisibility(View.INVISIBLE);
            viewHolder.im_video_play.setVisibility(View.GONE);
        }else {
            JSONObject formObject = JsonUtils.getJsonObject(list, i);
            String jsonString = JsonUtils.getJsonString(formObject, "type");
            String jsonString1 = JsonUtils.getJsonString(formObject, "pic");

            viewHolder.im_photo_add.setVisibility(View.GONE);

            if ("pic".equals(jsonString)){
                // The photo URL is passed through LXUtils.convertUrl before loading, while the
                // video cell below loads the raw URL with Constants.OSS_VIDEO_SNAPSHOT appended.
                LXUtils.setImage(context,LXUtils.convertUrl(jsonString1, 76, true),viewHolder.im_photo);
                viewHolder.im_video.setVisibility(View.GONE);
                viewHolder.im_video_play.setVisibility(View.GONE);
                viewHolder.im_photo.setVisibility(View.VISIBLE);
            }else if ("video".equals(jsonString)){
                viewHolder.im_video.setVisibility(View.VISIBLE);
                viewHolder.im_photo.setVisibility(View.GONE);
                viewHolder.im_video_play.setVisibility(View.VISIBLE);
                LXUtils.setImage(context,jsonString1+Constants.OSS_VIDEO_SNAPSHOT,viewHolder.im_video);
                viewHolder.im_video.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            // INVISIBLE rather than GONE keeps the badge's space, so cells keep the same layout
            // whether or not deleting is enabled.
            if (isShowDelete){
                viewHolder.im_delete.setVisibility(View.VISIBLE);
            }else {
                viewHolder.im_delete.setVisibility(View.INVISIBLE);
            }
        }

        // Listeners are rebound on every getView so each captures the current position i.
        viewHolder.im_photo_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ( ClickUtils.isFastClick()) return;
                // At exactly eight entries a toast about the eight-item limit is shown instead of
                // posting 4098.
                if (list!=null && list.size()==8){
                    ToastUtils.toastShort("照片或视频最多上传数量为8,请删除部分后,在执行上传操作!");
                }else {
                    handler.sendEmptyMessage(4098);
                }
            }
        });

        viewHolder.im_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ( ClickUtils.isFastClick()) return;
                Intent intent=new Intent(context, InfoLookActivity.class);
                // The whole array goes to InfoLookActivity as one JSON string together with the
                // tapped index.
                intent.putExtra("list",list.toString());
                intent.putExtra("index",i);
                context.startActivity(intent);
            }
        });

        viewHolder.im_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message message = handler.obtainMessage(4097);
                // The "pic" string is read before the entry is removed, because removal shifts
                // every later index.
                message.obj = JsonUtils.getJsonString(JsonUtils.getJsonObject(list, i), "pic");
                handler.sendMessage(message);
                list.remove(list.getJSONObject(i));
                // Rebinding all cells refreshes every captured index after the shift.
                notifyDataSetChanged();
            }
        });

        return view;
    }

    /**
     * Read by getView; starts false, so the delete badges are hidden until isShowDelete(true).
     */
    private boolean isShowDelete =false;


    public void isShowDelete(boolean isShowDelete){
        this.isShowDelete =isShowDelete;
        // Refreshes at once so visible cells pick up the new badge state.
        notifyDataSetChanged();
    }


    /**
     * ButterKnife fills the five fields from the inflated item view; the holder is stored as the
     * view's tag and reused with it.
     */
    class ViewHolder{

        @BindView(R.id.im_photo_add)
        ImageView im_photo_add;
        @BindView(R.id.im_delete)
        ImageView im_delete;
        @BindView(R.id.im_photo)
        ImageView im_photo;
        @BindView(R.id.im_video_play)
        ImageView im_video_play;
        @BindView(R.id.im_video)
        ImageView im_video;

        public ViewHolder(View view){
            ButterKnife.bind(this,view);
        }
    }

}
