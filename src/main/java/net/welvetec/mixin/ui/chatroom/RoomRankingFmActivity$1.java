/*
 * Listens for page changes in the ranking pager: when a page is selected it restyles the tab row
 * through setTeberView, then calls onMyRefresh on every fragment whose type matches teber at that
 * index.
 */
package net.welvetec.mixin.ui.chatroom;

import android.support.v4.view.ViewPager;

class RoomRankingFmActivity$1 implements ViewPager.OnPageChangeListener {
  final RoomRankingFmActivity activity;

  RoomRankingFmActivity$1(RoomRankingFmActivity activity) {
    this.activity=activity;
  }

  @Override
  public void onPageSelected(int arg0) {
    activity.setTeberView(activity.type, arg0);
    for ( int i=0;i < activity.fragments.size(); i++) {
      if (activity.teber[arg0].equals(activity.fragments.get(i).getType())) {
        activity.fragments.get(i).onMyRefresh();
      }
    }
  }

  @Override
  public void onPageScrolled(int arg0, float arg1, int arg2) {
  }

  @Override
  public void onPageScrollStateChanged(int arg0) {
  }
}
