/*
 * Page-change listener for the guard pager. When a page is selected, it stores that entry's type
 * in PopupOpenGuard.level so the next refresh reselects the same tab; the scroll callbacks do
 * nothing.
 */
package net.welvetec.mixin.dialog;

import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSONArray;

class PopupOpenGuard$1 implements ViewPager.OnPageChangeListener {
  final PopupOpenGuard guard;

  final JSONArray array;

  PopupOpenGuard$1(PopupOpenGuard guard, JSONArray array) {
    this.guard = guard;
    this.array = array;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    
  }

  @Override
  public void onPageSelected(int position) {
    guard.level = guard.getType(array, position);
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    
  }
}
