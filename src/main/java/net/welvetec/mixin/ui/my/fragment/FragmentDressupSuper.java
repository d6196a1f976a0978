/*
 * Shows one shop category of dress-up items, chosen by the "type" argument: "seat", or any other
 * value, which is treated as a mount. On creation the fragment requests a tag list. The response
 * arrives through the weak-referenced Handler, gets a leading "全部" tab with id -1, and rebuilds
 * the tab pager with one child fragment per tag only when the set of tag ids has changed. Tab
 * changes and the screen filter are pushed to the children over EventBus or direct calls. An
 * "event_refresh_dressup_selected" event carrying a selected item drives the preview and the use,
 * give and buy buttons. EventBus registration happens in onCreateView and is undone in onDestroy.
 */
package net.welvetec.mixin.ui.my.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.androidkun.xtablayout.XTabLayout;
import com.opensource.svgaplayer.SVGAImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseFragment;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.PopupShopPay;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.my.other.RelationActivity;
import net.welvetec.mixin.ui.my.shop.DressUpActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.SvgaUtils;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.ViewUtils;
import net.welvetec.mixin.widget.ChildViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class FragmentDressupSuper extends BaseFragment {
    private View view;
    @BindView(R.id.svga_mount)
    SVGAImageView svga_mount;
    @BindView(R.id.ll_seat)
    RelativeLayout ll_seat;
    @BindView(R.id.iv_avatar)
    ImageView iv_avatar;
    @BindView(R.id.iv_seat)
    ImageView iv_seat;
    @BindView(R.id.tv_desc)
    TextView tv_desc;
    @BindView(R.id.btn_sure)
    Button btn_sure;
    @BindView(R.id.ll_screen)
    LinearLayout ll_screen;
    @BindView(R.id.tv_screen)
    TextView tv_screen;
    @BindView(R.id.ll_body)
    LinearLayout ll_body;
    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;
    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.tabers)
    XTabLayout tabers;
    @BindView(R.id.viewpager)
    ChildViewPager viewpager;
    @BindView(R.id.tv_btn_left)
    TextView tv_btn_left;
    @BindView(R.id.tv_btn_right)
    TextView tv_btn_right;
    /**
     * One child page per tag, kept in the same order as lists by setupViewPager; MyPagerAdapter
     * holds this same list instance, so any reordering here is what the pager sees.
     */
    List<FragmentDressupChild> childFragments = new ArrayList<FragmentDressupChild>();

    /**
     * Current tags including the prepended id -1 tab; mPosition indexes both this array and
     * childFragments.
     */
    private JSONArray lists = new JSONArray();
    String input_type = "";
    private int input_id = 0;
    /**
     * These defaults match the fallbacks that checkShowView uses when the selected item lacks the
     * key.
     */
    private String input_status = "no";
    String input_can_buy = "N";
    private String input_can_give = "N";
    private PopupShopPay popupShopPay;
    /**
     * Last selected item as received in the event; forwarded whole to the give screen and the pay
     * popup.
     */
    private JSONObject object_cur = new JSONObject();
    private String buy_type = "";
    //筛选
    PopupWindow pop_screen;
    private TextView tv_all;
    private TextView tv_my;
    private TextView tv_act;
    String input_search = "";
    /**
     * Index of the selected tab; changed only in onPageSelected and reused when the tag list is
     * rebuilt.
     */
    int mPosition = 0;
    private Handler handler = new UIHndler(this);

    /**
     * Holds the fragment weakly so a pending network response does not keep it reachable; messages
     * arriving after it is collected are dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<FragmentDressupSuper> fragmentRef = null;

        public UIHndler(FragmentDressupSuper fragment) {
            super();
            fragmentRef = new WeakReference<FragmentDressupSuper>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FragmentDressupSuper fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.handler(msg);
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dressup_super, container, false);
        ButterKnife.bind(this, view);
        // Arguments are read without a null check, so the fragment must be created through
        // newInstance.
        input_type = getArguments().getString("type");
        initView();
        if ("seat".equals(input_type)) {
            getSeatRequest();
        }else {
            getMountRequest();
        }
        // The guard avoids a second registration if the view is recreated while the fragment
        // instance lives on.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }
    private void initView() {
        setEmptyView(false);
        if ("seat".equals(input_type)) {
            ll_seat.setVisibility(View.VISIBLE);
            svga_mount.setVisibility(View.GONE);
        } else {
            ll_seat.setVisibility(View.GONE);
            svga_mount.setVisibility(View.VISIBLE);
        }
    }

    public String getType() {
        return input_type;
    }
    public static FragmentDressupSuper newInstance(String type) {
        FragmentDressupSuper content = new FragmentDressupSuper();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        content.setArguments(bundle);
        return content;
    }
    /**
     * Gives the ChildViewPager the activity's pager when one exists, rebuilds the pages and
     * restores mPosition. The event is posted here because onPageSelected only fires on an actual
     * change, so the restored tab would otherwise never be told to load.
     */
    private void initTabersView() {
        if (DressUpActivity.getViewPager() != null) {
            viewpager.setViewPager(DressUpActivity.getViewPager());
        }
        setupViewPager(lists);
        viewpager.setCurrentItem(mPosition);
        if (lists.size() > 0) {
            JSONObject object = JsonUtils.getJsonObject(lists, mPosition);
            // Adding "type" mutates the entry inside lists; receivers use it to tell seat events
            // from mount events.
            object.put("type",input_type);
            EventBus.getDefault().post(new IEvent("event_refresh_dressup_child", object));
        }
    }
    /**
     * Reconciles existing children with the new tags by id instead of recreating them. Children
     * whose id is gone are removed first; then each slot either keeps a matching child and
     * refreshes its arguments, pulls the matching child forward from a later slot, or gets a new
     * child. Example: children [-1,5,3] and tags [-1,3,5]: at i=1 id 3 differs from 5, pos=2 > 1,
     * so child 3 is moved to slot 1, giving [-1,3,5]; at i=2 id 5 matches.
     */
    private void setupViewPager(JSONArray array) {
        if (childFragments.size() > 0) {
            remove(childFragments, array);
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = JsonUtils.getJsonObject(array, i);
                int id = JsonUtils.getJsonInteger(object, "id");
                if (childFragments.size() > i) {
                    if (id == childFragments.get(i).getTId()) {
                        Bundle bundle = childFragments.get(i).getArguments();
                        //更新
                        bundle.putString("type",input_type);
                        bundle.putInt("id", id);
                    } else {
                        int pos = getFragmentPosition(childFragments, id);
                        // pos is -1 when no child has the id, and pos <= i otherwise means no
                        // later child to move, so a fresh child is created.
                        childFragments.add(i, pos > i ? childFragments.remove(pos) : FragmentDressupChild.newInstance(input_type, id));
                    }
                } else {
                    childFragments.add(FragmentDressupChild.newInstance(input_type, id));
                }
            }
        } else {
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = JsonUtils.getJsonObject(array, i);
                int id = JsonUtils.getJsonInteger(object, "id");
                childFragments.add(FragmentDressupChild.newInstance(input_type, id));
            }
        }
        // getChildFragmentManager needs the fragment attached, so the pager is only wired while
        // added.
        if (isAdded()) {
            viewpager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), childFragments, array));
            // Keeps up to four pages on each side of the current one alive so their loaded lists
            // survive swiping.
            viewpager.setOffscreenPageLimit(4);
            tabers.setupWithViewPager(viewpager);
            viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }
                @Override
                public void onPageSelected(int position) {
                    // The bounds check protects against a page index beyond the tag array captured
                    // when this listener was created.
                    if (position != mPosition && position < array.size()) {
                        mPosition = position;
                        JSONObject object = JsonUtils.getJsonObject(array, mPosition);
                        object.put("type",input_type);
                        EventBus.getDefault().post(new IEvent("event_refresh_dressup_child", object));
                    }
                }
                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
        }
    }
    /**
     * Drops every child whose tag id no longer appears, using the iterator so removal during the
     * walk is allowed.
     */
    private void remove(List<FragmentDressupChild> childFragmentPagers, JSONArray list) {
        Iterator<FragmentDressupChild> it = childFragmentPagers.iterator();
        while (it.hasNext()) {
            if (!isInArray(list, it.next().getTId())) {
                it.remove();
            }
        }
    }

    /**
     * Linear scan of the fragment's tag entries for the id; used by remove.
     */
    private boolean isInArray(JSONArray list, int id) {
        for (int i = 0; i < list.size(); i++) {
            JSONObject object = JsonUtils.getJsonObject(lists, i);
            if (JsonUtils.getJsonInteger(object, "id") == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shares the fragment list with the outer class; titles come from the tag array at the same
     * index, with "" past its end.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        private List<FragmentDressupChild> fragments;
        private JSONArray lists;

        public MyPagerAdapter(FragmentManager fm, List<FragmentDressupChild> fragments, JSONArray list) {
            super(fm);
            this.fragments = fragments;
            this.lists = list;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position < lists.size()) {
                JSONObject object = JsonUtils.getJsonObject(lists, position);
                return JsonUtils.getJsonString(object, "title");
            }
            return "";
        }

        /**
         * Uses the fragment object's hash code, so FragmentPagerAdapter keys each page by the
         * fragment object rather than by its slot; a moved child keeps its key.
         */
        @Override
        public long getItemId(int position) {
            return fragments.get(position).hashCode();
        }

        /**
         * Reports where the fragment now sits in the shared list, or POSITION_NONE once it has
         * been removed, so the pager can move or drop the page.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            FragmentDressupChild fragment = (FragmentDressupChild) object;
            int tId = fragment.getTId();
            int position = getFragmentPosition(fragments, tId);
            if (position != -1) {
                return position;
            }
            return POSITION_NONE;
        }
    }

    /**
     * Returns the first index whose child has the id, or -1 when none does.
     */
    public int getFragmentPosition(List<FragmentDressupChild> list, int id) {
        for (int i = 0; i < list.size(); i++) {
            if (id == list.get(i).getTId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Delivered on the main thread. The payload is cast by event type: a String type for reload
     * requests and a JSONObject for selections; only events for this fragment's type act.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        if (event.getType().equals("event_refresh_dressup")) {
            if (((String) event.getObject()).equals(input_type)) {
                if ("seat".equals(input_type)) {
                    getSeatRequest();
                }else {
                    getMountRequest();
                }
            }
        }else if (event.getType().equals("event_refresh_dressup_selected")) {
            JSONObject object = (JSONObject) event.getObject();
            String type = JsonUtils.getJsonString(object, "type");
            if (type.equals(input_type)) {
                checkShowView(object);
            }
        }
    }

    /**
     * Stores the selection in the fields that onClick later reads, then updates the preview and
     * buttons. Seat shows the user's stored avatar inside the seat image; mount plays the SVGA
     * file only when resource_url is present.
     */
    private void checkShowView(JSONObject object) {
        object_cur = object;
        input_id = JsonUtils.getJsonInteger(object, "id");
        input_status = JsonUtils.getJsonString(object, "status", "no");
        input_can_buy = JsonUtils.getJsonString(object, "can_buy", "N");
        input_can_give = JsonUtils.getJsonString(object, "can_give", "N");
        String title = JsonUtils.getJsonString(object, "title");
        String image = JsonUtils.getJsonString(object, "image");
        String resource_url = JsonUtils.getJsonString(object, "resource_url");
        String expiry__desc = JsonUtils.getJsonString(object, "expiry__desc");
        String button__desc = JsonUtils.getJsonString(object, "button__desc");
        if ("seat".equals(input_type)) {
            String avatar = LxStorageUtils.getUserInfo(getContext(), "avatar");
            avatar = LXUtils.convertUrl(avatar, 64, true);
            LXUtils.setImageCircle(getContext(), avatar, R.mipmap.ic_register_avatar_male_s, iv_avatar);
            image = LXUtils.convertUrl(image, 87, true);
            LXUtils.setImage(getContext(), image, R.drawable.ic_null, iv_seat);
        } else {
            if (StringUtil.isNotNull(resource_url)) {
                SvgaUtils.getInstance().playSvga(getContext(), svga_mount, resource_url, -1, null);
            }
        }
        tv_desc.setText(expiry__desc);
        // "ing" shows 取消使用 (stop using) and "yes" shows 立即使用 (use now); the save requests send
        // action "n" and "y" for the same two states. Any other status hides the button but keeps
        // its space.
        if ("ing".equals(input_status)) {
            btn_sure.setVisibility(View.VISIBLE);
            btn_sure.setText("取消使用");
        } else if ("yes".equals(input_status)) {
            btn_sure.setVisibility(View.VISIBLE);
            btn_sure.setText("立即使用");
        } else {
            btn_sure.setVisibility(View.INVISIBLE);
        }
        // The bar hides only when both flags are "N". The right button shows for any can_buy other
        // than "N", so a value other than "Y" or "N" shows it and onClick treats it as a renewal.
        // Example: can_buy "N", can_give "Y" gives a visible bar with only the left button.
        if ("N".equals(input_can_give) && "N".equals(input_can_buy)) {
            ll_bottom.setVisibility(View.GONE);
        } else {
            ll_bottom.setVisibility(View.VISIBLE);
            if ("Y".equals(input_can_give)) {
                tv_btn_left.setVisibility(View.VISIBLE);
            } else {
                tv_btn_left.setVisibility(View.GONE);
            }
            if ("N".equals(input_can_buy)) {
                tv_btn_right.setVisibility(View.GONE);
            } else {
                tv_btn_right.setVisibility(View.VISIBLE);
                tv_btn_right.setText(button__desc);
            }
        }
    }

    @OnClick({R.id.btn_sure, R.id.ll_screen, R.id.tv_btn_left, R.id.tv_btn_right})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure://使用
                // Each case first drops taps that ClickUtils reports as too fast, so one tap
                // cannot send duplicate requests.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if ("seat".equals(input_type)) {
                    saveSeatRequest();
                }else {
                    saveMountRequest();
                }
                break;
            case R.id.ll_screen://筛选
                if (ClickUtils.isFastClick()) {
                    return;
                }
                showScreen();
                break;
            case R.id.tv_btn_left://左按钮：转送
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if ("Y".equals(input_can_give)) {
                    JSONObject params = new JSONObject();
                    // The selected item is nested as a JSON string, so the receiving screen must
                    // parse it again.
                    params.put("object_cur", object_cur.toString());
                    params.put("goods_id", input_id);
                    params.put("shop_type", input_type);
                    params.put("from_type","from_dressup_give");
                    Intent intent = new Intent(getContext(), RelationActivity.class);
                    intent.putExtra("data", params.toString());
                    startActivity(intent);
                }
                break;
            case R.id.tv_btn_right:{//右按钮：购买/续费
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if ("Y".equals(input_can_buy)) {
                    buy_type = "buy";
                } else {
                    buy_type = "renew";
                }
                // goods_id here is the id of the selected tab in lists, while input_id is the id
                // of the selected item; the popup receives both.
                JSONObject list_cur = JsonUtils.getJsonObject(lists, mPosition);
                int goods_id = JsonUtils.getJsonInteger(list_cur, "id");
                popupShopPay = new PopupShopPay(getContext(), object_cur, input_type, buy_type, input_id, -1, goods_id);
                popupShopPay.show();
                popupShopPay.setListener(new PopupShopPay.onPayOkListener() {
                    @Override
                    public void payOk() {
                        if ("Y".equals(input_can_buy)) {
                            ToastUtils.toastShort("购买成功");
                        } else {
                            ToastUtils.toastShort("续费成功");
                        }
                    }
                });
            }
            break;
            default:
                break;
        }
    }

    /**
     * Builds the filter popup once and reuses it. Each option sets input_search, recolors the
     * options, pushes the filter to the children and dismisses.
     */
    private void showScreen() {
        if (pop_screen == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.layout_screen_dress_tips, null, true);
            pop_screen = new PopupWindow(layout, ViewUtils.dp2px(getContext(), 96), ViewUtils.dp2px(getContext(), 116), true);
            pop_screen.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pop_screen.setOutsideTouchable(true);
            pop_screen.setAnimationStyle(R.style.PopupWindowAnimStyle);
            pop_screen.setFocusable(true);
            pop_screen.setTouchable(true);
            tv_all = (TextView) layout.findViewById(R.id.tv_all);
            tv_my = (TextView) layout.findViewById(R.id.tv_my);
            tv_act = (TextView) layout.findViewById(R.id.tv_act);
            tv_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    input_search = "";
                    setScreenChecked(input_search);
                    setScreenData();
                    pop_screen.dismiss();
                }
            });
            tv_my.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    input_search = "my";
                    setScreenChecked(input_search);
                    setScreenData();
                    pop_screen.dismiss();
                }
            });
            tv_act.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    input_search = "act";
                    setScreenChecked(input_search);
                    setScreenData();
                    pop_screen.dismiss();
                }
            });
        }
        if (!pop_screen.isShowing()) {
            // The shown filter is read back from the first child, so the popup reflects what the
            // children hold; this needs at least one child to exist.
            input_search = childFragments.get(0).getSearch();
            setScreenChecked(input_search);
            int[] location = new int[2];
            ll_screen.getLocationOnScreen(location);
            // The popup is 96dp wide and placed at screen width minus 104dp, leaving an 8dp margin
            // on the right, just below the filter button.
            pop_screen.showAtLocation(ll_screen, Gravity.NO_GRAVITY,
                    LXApplication.getInstance().width - ViewUtils.dp2px(getContext(), 104), location[1] + ll_screen.getHeight());
        }
    }

    /**
     * Highlights the chosen option in white and greys the others; any value other than "my" or
     * "act", including "", highlights the all option. Only reached after showScreen has created
     * the three views.
     */
    public void setScreenChecked(String input_search) {
        if (isAdded()) {
            if ("my".equals(input_search)) {
                tv_all.setTextColor(getContext().getResources().getColor(R.color.color_text_3));
                tv_my.setTextColor(getContext().getResources().getColor(R.color.color_white));
                tv_act.setTextColor(getContext().getResources().getColor(R.color.color_text_3));
            } else if ("act".equals(input_search)) {
                tv_all.setTextColor(getContext().getResources().getColor(R.color.color_text_3));
                tv_my.setTextColor(getContext().getResources().getColor(R.color.color_text_3));
                tv_act.setTextColor(getContext().getResources().getColor(R.color.color_white));
            } else {
                tv_all.setTextColor(getContext().getResources().getColor(R.color.color_white));
                tv_my.setTextColor(getContext().getResources().getColor(R.color.color_text_3));
                tv_act.setTextColor(getContext().getResources().getColor(R.color.color_text_3));
            }
        }
    }

    /**
     * Every child gets the same filter and the id of the currently selected tab, not its own tag
     * id.
     */
    final void setScreenData() {
        JSONObject list_cur = JsonUtils.getJsonObject(lists, mPosition);
        int id = JsonUtils.getJsonInteger(list_cur, "id");
        for (int j = 0; j < childFragments.size(); j++) {
            childFragments.get(j).doSearch(input_type, id, input_search);
        }
    }

    @Override
    public void getData() {

    }


    /**
     * Tag requests use code 1 and save requests code 2; the answers come back through handler.
     */
    public void getSeatRequest() {
        org.json.JSONObject params = new org.json.JSONObject();
        LxRequest.getInstance().request(getContext(), WebUrl.CHAT_SHOP_SEAT_TAGS, params, handler, 1, false, "");
    }
    public void getMountRequest() {
        org.json.JSONObject params = new org.json.JSONObject();
        LxRequest.getInstance().request(getContext(), WebUrl.CHAT_SHOP_MOUNT_TAGS, params, handler, 1, false, "");
    }
    private void saveSeatRequest() {//保存
        org.json.JSONObject params = new org.json.JSONObject();
        try {
            // No action is sent when the status is neither "ing" nor "yes", but the use button is
            // hidden in that case.
            if ("ing".equals(input_status)) {
                params.put("action", "n");
            }else if ("yes".equals(input_status)) {
                params.put("action", "y");
            }
            params.put("id", input_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(getContext(), WebUrl.CHAT_SHOP_SEAT_SAVE, params, handler, 2, false, "");
    }
    private void saveMountRequest() {//保存
        org.json.JSONObject params = new org.json.JSONObject();
        try {
            if ("ing".equals(input_status)) {
                params.put("action", "n");
            }else if ("yes".equals(input_status)) {
                params.put("action", "y");
            }
            params.put("id", input_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(getContext(), WebUrl.CHAT_SHOP_MOUNT_SAVE, params, handler, 2, false, "");
    }

    /**
     * Handles network results by message type on the main thread.
     */
    private void handler(Message msg) {
        switch (msg.what) {
            case 2160:
                String url = (String) msg.obj;
                // Shows the empty view for a tag request only if no tags were loaded before.
                if (WebUrl.CHAT_SHOP_SEAT_TAGS.equals(url) || WebUrl.CHAT_SHOP_MOUNT_TAGS.equals(url)) {
                    setEmptyView(lists.size() == 0);
                }
                break;
            case 2114: {//获取标签列表
                JSONObject object_pack = (JSONObject) msg.obj;
                int status = object_pack.getInteger("status");
                if (status == 0) {
                    JSONObject data = JsonUtils.getJsonObject(object_pack, "data");
                    String info = JsonUtils.getJsonString(data, "info");
                    JSONArray tags = JsonUtils.getJsonArray(data, "tags");
                    // Prepending the id -1 tab happens before comparison, so the stored list and
                    // the response are compared in the same shape.
                    addTeb(tags, -1, "全部");
                    // The comparison uses ids only and ignores order. Example: stored [-1,3,5] and
                    // response [-1,5,3] match, so no rebuild happens and the old tab order stays.
                    if (lists.size() == 0 || !equals(lists, tags)) {
                        lists.clear();
                        lists.addAll(tags);
                        initTabersView();
                    }
                    if ("seat".equals(input_type)) {
                        EventBus.getDefault().post(new IEvent("event_refresh_dressup_seat_info", info));
                    }else {
                        EventBus.getDefault().post(new IEvent("event_refresh_dressup_mount_info", info));
                    }
                } else {
                    String message = object_pack.getString("message");
                    ToastUtils.toastShort(message);
                }
                // Runs after success or failure, so a failed reload keeps showing previously
                // loaded tags.
                setEmptyView(lists.size() == 0);
            }
            break;
            case 2115: {//使用
                JSONObject object_pack = (JSONObject) msg.obj;
                int status = object_pack.getInteger("status");
                if (status == 0) {
                    // On success the refresh event carries the current tab id; the server message
                    // is shown in both outcomes.
                    JSONObject list_cur = JsonUtils.getJsonObject(lists, mPosition);
                    int id = JsonUtils.getJsonInteger(list_cur, "id");
                    if ("seat".equals(input_type)) {
                        EventBus.getDefault().post(new IEvent("event_bus_shop_refresh_seat", id));
                    }else {
                        EventBus.getDefault().post(new IEvent("event_bus_shop_refresh_mount", id));
                    }
                }
                String message = object_pack.getString("message");
                ToastUtils.toastShort(message);
            }
            break;
        }
    }

    /**
     * True when both arrays have the same size and each id of the first is found in the second;
     * titles and order are not compared.
     */
    private boolean equals(JSONArray array01, JSONArray array02) {
        if (array01.size() != array02.size()) {
            return false;
        }
        if (array01.size() == array02.size()) {
            for (int i = 0; i < array01.size(); i++) {
                JSONObject object01 = JsonUtils.getJsonObject(array01, i);
                int id = JsonUtils.getJsonInteger(object01, "id");
                if (!isInArray(id, array02)) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean isInArray(int id, JSONArray array01) {
        for (int i = 0; i < array01.size(); i++) {
            JSONObject object01 = JsonUtils.getJsonObject(array01, i);
            int id01 = JsonUtils.getJsonInteger(object01, "id");
            if (id == id01) {
                return true;
            }
        }
        return false;
    }

    /**
     * Inserts the extra tab at index 0 of the given array itself, changing the parsed response.
     */
    private void addTeb(JSONArray array, int i, String s) {
        JSONObject object_0 = new JSONObject();
        object_0.put("id", i);
        object_0.put("title", s);
        array.add(0, object_0);
    }

    /**
     * Switches between the empty view and the body; showing the body also shows the bottom bar,
     * whatever checkShowView last decided.
     */
    private void setEmptyView(boolean isEmpty) {
        if (isEmpty) {
            emptyView.setVisibility(View.VISIBLE);
            ll_body.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            ll_body.setVisibility(View.VISIBLE);
            ll_bottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering and clearing queued messages stops events and late network responses from
        // reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }
}
