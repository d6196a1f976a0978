/*
 * Lets the user edit a list of short phrases in a ListView, each row showing a sequence number and
 * an EditText. Each holder is also the TextWatcher of its own EditText. It is registered once when
 * the row is inflated and writes each edit into the JSONObject it currently points at. That object
 * lives in the array the screen passed in, so the screen reads the edited text from its own array.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.JsonUtils;

/**
 * 快捷发言设置：每行一个序号和一个输入框。Typing writes the text straight back into the row's
 * "short", so the screen saves list_data as edited.
 */
public class AdapterSpeak extends BaseAdapter {
    private JSONArray lists;
    private Context context;

    public AdapterSpeak(JSONArray lists, Context context) {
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
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_layout_speak, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        JSONObject object = JsonUtils.getJsonObject(lists, position);
        // The item is detached while the text is replaced, so filling a recycled row does not
        // write into the row it showed before.
        holder.item = null;
        // Numbers start at 1, so position 0 shows "1." and position 4 shows "5.".
        holder.tv_sequence.setText((position + 1) + ".");
        holder.ed_short.setText(JsonUtils.getJsonString(object, "short"));
        holder.item = object;
        return view;
    }

    class ViewHolder implements TextWatcher {
        TextView tv_sequence;
        EditText ed_short;
        JSONObject item;

        ViewHolder(View view) {
            tv_sequence = view.findViewById(R.id.tv_sequence);
            ed_short = view.findViewById(R.id.ed_short);
            // The watcher is added only here and never in getView, so a recycled row has exactly
            // one watcher.
            ed_short.addTextChangedListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Runs after every change, including the setText in getView. The null check skips the
         * write while no item is attached.
         */
        @Override
        public void afterTextChanged(Editable s) {
            if (item != null) {
                item.put("short", s.toString());
            }
        }
    }
}
