/*
 * Page-change listener for the room management pager. On selection it posts an IEvent named
 * "refresh_" plus that page's title, for example refresh_打赏 for an owner's second page outside car
 * rooms, so titles must stay index-aligned with the pages.
 */
package net.welvetec.mixin.ui.chatroom;

import android.support.v4.view.ViewPager;

import java.util.List;

import net.welvetec.mixin.bean.IEvent;

import org.greenrobot.eventbus.EventBus;

class RoomManagerActivity$1 implements ViewPager.OnPageChangeListener {
    final RoomManagerActivity activity;
    final List titles;

    RoomManagerActivity$1(RoomManagerActivity activity, List list) {
        this.activity = activity;
        this.titles = list;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    @Override
    public void onPageSelected(int position) {
        EventBus.getDefault().post(new IEvent("refresh_"+(String) titles.get(position),""));
    }
    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
