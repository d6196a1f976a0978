/*
 * Reacts to page changes in FragmentMessage's pager. It stores the selected tab's "key" as the
 * fragment's type, asks SoftKeyBoardListener about the keyboard for the hosting activity, and then
 * resets the filter on every FragmentRelation page.
 */
package net.welvetec.mixin.ui.main;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.SoftKeyBoardListener;

class FragmentMessage$2 implements ViewPager.OnPageChangeListener {
  final FragmentMessage message;

  final JSONArray teb;

  FragmentMessage$2(FragmentMessage message, JSONArray teb) {
    this.message = message;
    this.teb = teb;
  }

  @Override
  public void onPageScrolled(int p0, float p1, int p2) {

  }

  @Override
  public void onPageSelected(int position) {
    // position indexes teb directly, because setupViewPager builds exactly one page per teb entry,
    // in the same order.
    JSONObject jsonObject = JsonUtils.getJsonObject(this.teb, position);
    this.message.type = JsonUtils.getJsonString(jsonObject, "key");
    // getContext is cast to Activity, so this assumes the fragment is attached to an activity.
    SoftKeyBoardListener.get().isSoftShowing((Activity) this.message.getContext());
    this.message.clearScreen();
  }

  @Override
  public void onPageScrollStateChanged(int p0) {

  }
}
