/*
 * Hosts a four-tab pager: tab 0 is the FragmentMessageIm page, and the others are FragmentRelation
 * pages for the keys friend, concern and fans. onCreateView inflates and binds the layout, records
 * itself in the static mWeak, wires the unread-count relay, builds the tabs and registers with
 * EventBus; onDestroy unregisters. Tabs are JSON objects with "key" and "title" in tebers, which
 * feeds both the adapter's titles and the page-change listener, while the lookup helpers map a key
 * to a page index.
 */
package net.welvetec.mixin.ui.main;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.androidkun.xtablayout.XTabLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseFragment;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.ui.my.fragment.FragmentRelation;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.widget.XViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentMessage extends BaseFragment {
	private View view;
	@BindView(R.id.statusbar)
	View statusbar;
	@BindView(R.id.tabers)
	XTabLayout tabers;
	@BindView(R.id.viewpager)
	XViewPager viewpager;
	/**
	 * Pages in tab order; index i always matches entry i of tebers.
	 */
	List<BaseFragment> fragments = new ArrayList<>();
	private FragmentMessageIm fragmentMessageIm;
	private JSONArray tebers = new JSONArray();
	/**
	 * Key of the selected tab, updated by the page listener; initView jumps to the page with this
	 * key, or to page 0 when it is "" or unknown.
	 */
	String type = "";
	/**
	 * Static and weak: any class can reach the most recently created instance, yet holding it does
	 * not keep the fragment from being collected.
	 */
	static public WeakReference<FragmentMessage> mWeak;
	/**
	 * May be null; FragmentMessage$1 checks it before relaying counts.
	 */
	CallBackUnreadNum callBack;

	public interface CallBackUnreadNum {
		void getUnreadNum(int num);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_message, container, false);
		// Binding must come before initView, which uses statusbar, tabers and viewpager.
		ButterKnife.bind(this, view);
		mWeak = new WeakReference<>(this);
		fragmentMessageIm = new FragmentMessageIm();
		fragmentMessageIm.setFragmentMessageCallBack(new FragmentMessage$1(this));
		initView();
		// onCreateView can run again for the same fragment, and EventBus throws when a subscriber
		// registers twice, so the check is needed.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		return view;
	}

	private void initView() {
		ParamsUtils.get().layoutParams(statusbar, 1, StatusBarUtil.getStatusBarHeight(getContext()));
		// Clearing first keeps a repeated initView from appending a second set of four tabs.
		tebers.clear();
		addTeb("im", "消息");
		addTeb("friend", "好友");
		addTeb("concern", "关注");
		addTeb("fans", "粉丝");
		setupViewPager(tebers);
		// setupViewPager has already selected page 0, and this then moves to the page matching
		// type.
		viewpager.setCurrentItem(getPosition(type));
	}

	public void setFragmentMessageCallBack(CallBackUnreadNum callBack) {
		this.callBack = callBack;
	}

	/**
	 * Calls doScreen with two empty strings on every FragmentRelation page; the IM page is
	 * skipped.
	 */
	final void clearScreen() {
		for (int i = 0; i < fragments.size(); i++) {
			BaseFragment baseFragment = fragments.get(i);
			if (baseFragment instanceof FragmentRelation) {
				((FragmentRelation) baseFragment).doScreen("", "");
			}
		}
	}

	private void addTeb(String key, String title) {
		JSONObject object = new JSONObject();
		object.put("key", key);
		object.put("title", title);
		tebers.add(object);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the guarded register in onCreateView.
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(IEvent event) {

	}

	/**
	 * Never reassigned in this class, so each FragmentRelation receives an empty string here.
	 */
	private String data = "";

	/**
	 * Index 0 reuses the existing fragmentMessageIm, and every other entry gets a new
	 * FragmentRelation, e.g. keys im, friend, concern, fans give IM, Relation(friend),
	 * Relation(concern), Relation(fans).
	 */
	private void setupViewPager(JSONArray teb) {
		fragments.clear();
		for (int i = 0; i < teb.size(); i++) {
			if (i == 0) {
				fragments.add(fragmentMessageIm);
			} else {
				String key = JsonUtils.getJsonString(JsonUtils.getJsonObject(teb, i), "key");
				fragments.add(FragmentRelation.newInstance(key, "relation", data));
			}
		}
		MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager(), fragments, teb);
		viewpager.setAdapter(adapter);
		// A limit of 4 keeps all four pages alive, because it covers the three pages other than
		// the current one.
		viewpager.setOffscreenPageLimit(4);// 缓存页数
		// The tab strip takes its labels from the adapter's getPageTitle.
		tabers.setupWithViewPager(viewpager);
		viewpager.addOnPageChangeListener(new FragmentMessage$2(this, teb));
		viewpager.setCurrentItem(0);
	}

	/**
	 * Holds the same list object as the fragment, so later changes to that list show through once
	 * notifyDataSetChanged runs.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {
		private List<BaseFragment> fragments;
		private JSONArray tebers;

		public MyPagerAdapter(FragmentManager fm, List<BaseFragment> fragments, JSONArray tebers) {
			super(fm);
			this.fragments = fragments;
			this.tebers = tebers;
			this.notifyDataSetChanged();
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
			// Positions past the end of tebers get an empty title instead of an exception.
			if (position < tebers.size()) {
				return JsonUtils.getJsonString(JsonUtils.getJsonObject(tebers, position), "title");
			}
			return "";
		}

		/**
		 * FragmentPagerAdapter builds its fragment tags from this id, so an id based on the
		 * instance makes a replaced fragment get a new tag instead of reusing the one at that
		 * position.
		 */
		@Override
		public long getItemId(int position) {
			return fragments.get(position).hashCode();
		}

		/**
		 * Finds a page's current index from its type key; POSITION_NONE tells ViewPager to drop
		 * the page. Example: if "concern" is no longer in fragments, its page returns
		 * POSITION_NONE.
		 */
		@Override
		public int getItemPosition(@NonNull Object object) {
			BaseFragment frag = (BaseFragment) object;
			String key = "";
			if (frag instanceof FragmentRelation) {
				key = ((FragmentRelation) frag).getType();
			} else if (frag instanceof FragmentMessageIm) {
				key = "im";
			}
			int index = getFragmentPosition(fragments, key);
			if (index != -1) {
				return index;
			} else {
				return POSITION_NONE;
			}
		}

	}

	/**
	 * Returns the first matching index, or 0 when none matches; type must not be null.
	 */
	private int getPosition(String type) {
		int position = 0;
		for (int i = 0; i < tebers.size(); i++) {
			String key = JsonUtils.getJsonString(JsonUtils.getJsonObject(tebers, i), "key");
			if (type.equals(key)) {
				position = i;
				break;
			}
		}
		return position;
	}

	/**
	 * Drops each fragment whose "type" argument has no matching key in tebers; every fragment must
	 * have arguments, or getArguments().getString throws.
	 */
	private void remove(List<BaseFragment> fragments, JSONArray tebers) {
		Iterator<BaseFragment> iter = fragments.iterator();
		while (iter.hasNext()) {
			BaseFragment fragment = iter.next();
			String type = fragment.getArguments().getString("type");
			if (!isInArray(tebers, type)) {
				iter.remove();
			}
		}
	}

	/**
	 * Returns false for an empty array; key must not be null because equals is called on it.
	 */
	private boolean isInArray(JSONArray array, String key) {
		boolean isin = false;
		for (int i = 0; i < array.size(); i++) {
			String value = JsonUtils.getJsonString(JsonUtils.getJsonObject(array, i), "key");
			if (key.equals(value)) {
				isin = true;
				break;
			}
		}
		return isin;
	}

	/**
	 * 获取frgment所在位置
	 */
	public int getFragmentPosition(List<BaseFragment> fragments, String searchType) {
		// The IM page counts as "im" and other non-Relation pages count as "", so an empty
		// searchType matches them; the first match wins, and -1 means none.
		for (int i = 0; i < fragments.size(); i++) {
			String type = "";
			BaseFragment baseFragment = (BaseFragment) fragments.get(i);
			if (baseFragment instanceof FragmentRelation) {
				type = ((FragmentRelation) baseFragment).getType();
			} else if (baseFragment instanceof FragmentMessageIm) {
				type = "im";
			}
			if (searchType.equals(type)){
				return i;
			}
		}
		return -1;
	}
}
