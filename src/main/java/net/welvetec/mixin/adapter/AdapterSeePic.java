/*
 * Lists screenshots in a ListView, one image per row, loaded by LXUtils.setImage from the array
 * element at that position. The array holds plain address strings rather than objects, so each
 * element is read directly as a string.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;

/**
 * 证明截图列表：每行一张图（数组元素是图片地址）。A tap opens the big picture, from the screen.
 */
public class AdapterSeePic extends BaseAdapter {
    private JSONArray lists;
    private Context context;

    public AdapterSeePic(JSONArray lists, Context context) {
        this.lists = lists;
        this.context = context;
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
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_layout_see_pic, parent, false);
        }
        ImageView iv_pic = view.findViewById(R.id.iv_pic);
        // The loading placeholder shows until the image arrives. Every bind passes the new
        // address, so a recycled row never keeps an old picture.
        LXUtils.setImage(context, JsonUtils.getJsonString(lists, position), R.mipmap.ic_img_loading, iv_pic);
        return view;
    }
}
