/*
 * Bottom sheet dialog that builds a list of share targets from from_type, shows it in a grid, and
 * reports the tapped index through OnInterfaceListener before dismissing. Tapping outside, the
 * back key or the cancel text closes it without calling the listener. The listener must read the
 * position together with the type, because the list's length and order change with from_type.
 */
package net.welvetec.mixin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterGridViewShare;
import net.welvetec.mixin.bean.ItemShare;

public class DialogShare extends Dialog implements View.OnClickListener {

  private GridView gv_share;
  private AdapterGridViewShare adapter;
  private List<ItemShare> list = new ArrayList<>();
  private Context mContext;
  String from_type = "";

  public DialogShare(Context mContext, String from_type, OnInterfaceListener listener) {
    super(mContext, R.style.dialog_bottom_full);
    this.mContext = mContext;
    setCanceledOnTouchOutside(true);
    setCancelable(true);
    Window window = getWindow();
    window.setGravity(Gravity.BOTTOM);//底部弹出
    window.setWindowAnimations(R.style.share_animation);
    View view = View.inflate(getContext(), R.layout.dialog_share, null);
    view.findViewById(R.id.tv_cancel).setOnClickListener(this);
    window.setContentView(view);
    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    this.from_type = from_type;
    // 根据类别初始化
    list.clear();
    // Only chat, post and info sources get the in-app friends entry at index 0, which shifts every
    // later index by one.
    if ("chat".equals(from_type) || "post".equals(from_type) || "info".equals(from_type)) {
      list.add(new ItemShare("好友", R.drawable.umeng_socialize_friends));
    }
    list.add(new ItemShare("微信好友", R.drawable.umeng_socialize_wechat));
    list.add(new ItemShare("微信朋友圈", R.drawable.umeng_socialize_wxcircle));
    list.add(new ItemShare("QQ", R.drawable.umeng_socialize_qq));
    list.add(new ItemShare("QQ空间", R.drawable.umeng_socialize_qzone));
    // Example: for info the grid has seven entries with copy link at index 6. For chat or post it
    // has six, with copy link at 5. For any other type it has five, with copy link at 4.
    if ("info".equals(from_type)) {
      list.add(new ItemShare("生成海报", R.drawable.umeng_socialize_poster));
    }
    list.add(new ItemShare("复制链接", R.drawable.umeng_socialize_copy));
    initGridView(view, listener);
  }

  private void initGridView(View view, final OnInterfaceListener listener) {
    gv_share = (GridView) view.findViewById(R.id.gv_share);
    adapter = new AdapterGridViewShare(mContext, "", list);
    gv_share.setAdapter(adapter);
    gv_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes from_type and the raw grid position. Callers must supply a non-null listener,
        // since it is called without a check.
        listener.onItemClick(from_type, position);
        dismiss();
      }
    });
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_cancel:
        dismiss();
        break;
      default:
    }
  }

  public interface OnInterfaceListener {

    /**
     * 当Item被点击的时候
     *
     * @param position
     */
    void onItemClick(String type, int position);
  }
}
