/*
 * Shows a list of pictures passed in as a JSON array string in the "pics" intent extra. onCreate
 * sets the title, then parses the extra into list_data. It then builds the adapter over that same
 * array. Tapping a row opens that picture enlarged through CameraUtils.
 */
package net.welvetec.mixin.ui.order.order_common;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterSeePic;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.utils.CameraUtils;

public class SeePicsActivity extends BaseActivity {
    @BindView(R.id.listView)
    ListView listView;
    private AdapterSeePic adapter;

    JSONArray list_data = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_see);
        initView();
        initListView();
    }

    private void initView() {
        setTitleText("证明截图");
        // Replaces the empty default array, so the adapter built afterwards in initListView sees
        // the parsed pictures.
        list_data = JSONArray.parseArray(getIntent().getStringExtra("pics"));
    }

    private void initListView() {
        adapter = new AdapterSeePic(list_data, weak.get());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes list_data directly, so row i shows element i read as a
                // string.
                CameraUtils.getInstance().showBigPic(list_data.getString(position), SeePicsActivity.this);
            }
        });
    }
}
