/*
 * Shows room rankings as a pager of FragmentRankingFm pages under a row of up to four tab labels.
 * onCreate reads the room type and the starting list key from the intent, fills teber with
 * checkTeberView, builds the pages in setupViewPager and then picks the starting page with
 * checkViewPagerKey. That order matters because the page count comes from teber. Page selection
 * through RoomRankingFmActivity$1 updates key, and key decides which explanation text btn_right
 * shows. Those texts arrive as EventBus events in onEvent.
 */
package net.welvetec.mixin.ui.chatroom;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.dialog.DialogExplainNormal;
import net.welvetec.mixin.ui.home.fragment.FragmentRankingFm;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.Logs;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.widget.XViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomRankingFmActivity extends BaseActivity {

	@BindView(R.id.btn_left)
	ImageView btn_left;

	@BindView(R.id.tv_first_list)
	TextView tv_first_list;
	@BindView(R.id.tv_second_list)
	TextView tv_second_list;
	@BindView(R.id.tv_third_list)
	TextView tv_third_list;
	@BindView(R.id.tv_four_list)
	TextView tv_four_list;

	/**
	 * Pages shown by the pager; the same list object is passed to MyPagerAdapter, so changes to it
	 * change what the adapter sees.
	 */
	List<FragmentRankingFm> fragments = new ArrayList<>();

	/**
	 * Page types by pager position; empty until checkTeberView fills it, and a room type it
	 * doesn't recognize leaves it empty, which gives a pager with no pages.
	 */
	String[] teber = {};

	@BindView(R.id.viewpager)
	XViewPager viewpager;
	/**
	 * Selected list type; set from the intent, overwritten by setTeberView on each page selection
	 * and read by the btn_right handler.
	 */
	private String key = "charm";
	/**
	 * Room type, compared against home_room and fm_room to choose the tab count and styling.
	 */
	String type = "home_room";

	/**
	 * Explanation texts for btn_right; each stays empty until its refresh event arrives, and the
	 * dialog then shows an empty message.
	 */
	private String rank_info = "";
	private String giftrank_info = "";
	private String week_rank_info = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room_ranking_fm);
		StatusBarUtil.setWhiteStatus(this);
		// Both intent values replace the field defaults before anything reads them.
		type = LXUtils.getIntentString(getIntent(), "type");
		key = LXUtils.getIntentString(getIntent(), "key");

		Logs.tag("key = " + key);

		// Must run before setupViewPager, because the number of pages built equals teber's length.
		checkTeberView(type);

		setupViewPager();
		// Runs after the adapter and page listener are set, so moving to a non-first page fires
		// onPageSelected and restyles the tabs.
		checkViewPagerKey(type, key);
		// The guard avoids registering twice, which EventBus rejects with an exception.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
	}

	/**
	 * The parameter is the room type, not a list key. home_room gives four pages, charm, reward,
	 * week and gift, with all four labels shown; fm_room gives guard and star and hides the last
	 * two labels; any other value changes nothing.
	 */
	private void checkTeberView(String key) {
		if ("home_room".equals(key)) {
			teber = new String[] { "charm", "reward", "week", "gift" };
			tv_first_list.setVisibility(View.VISIBLE);
			tv_second_list.setVisibility(View.VISIBLE);
			tv_third_list.setVisibility(View.VISIBLE);
			tv_four_list.setVisibility(View.VISIBLE);

			tv_first_list.setText("魅力榜");
			tv_second_list.setText("威望榜");
			tv_third_list.setText("周星榜");
			tv_four_list.setText("礼物榜");

			JSONArray arr = new JSONArray();
			arr.add("charm");
			arr.add("reward");
			arr.add("week");
			arr.add("gift");

		} else if ("fm_room".equals(key)) {
			teber = new String[] { "guard", "star" };
			tv_first_list.setVisibility(View.VISIBLE);
			tv_second_list.setVisibility(View.VISIBLE);
			tv_third_list.setVisibility(View.GONE);
			tv_four_list.setVisibility(View.GONE);

			tv_first_list.setText("守护榜");
			tv_second_list.setText("明星榜");
		}
	}

	/**
	 * key is the room type and keys is the wanted list. For home_room, keys "week" selects page 2
	 * and an unknown key falls back to page 0; for fm_room, any value other than guard selects
	 * page 1.
	 */
	private void checkViewPagerKey(String key, String keys) {

		if ("home_room".equals(key)) {
			if ("charm".equals(keys)) {
				viewpager.setCurrentItem(0);
			} else if ("reward".equals(keys)) {
				viewpager.setCurrentItem(1);
			} else if ("week".equals(keys)) {
				viewpager.setCurrentItem(2);
			} else if ("gift".equals(keys)) {
				viewpager.setCurrentItem(3);
			} else {
				viewpager.setCurrentItem(0);
			}
		} else if ("fm_room".equals(key)) {
			if ("guard".equals(keys)) {
				viewpager.setCurrentItem(0);
			} else {
				viewpager.setCurrentItem(1);
			}
		}

	}

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(IEvent event) {

		// equals is called on event.getType(), so the type must be non-null; getObject is cast to
		// String, so a payload of another type throws ClassCastException.
		if (event.getType().equals("refresh_rank_info")) {
			rank_info = (String) event.getObject();
		} else if (event.getType().equals("refresh_giftrank_info")) {
			giftrank_info = (String) event.getObject();
		} else if (event.getType().equals("refresh_week_rank_info")) {
			week_rank_info = (String) event.getObject();
		}

		// Every event, matched or not, is also passed on to these two handlers.
		onFloatEvent(event);
		onMatchEvent(event);
	}

	/**
	 * key is the room type and type is the page index. Index 0 to 3 sets this.key to charm,
	 * reward, week or gift, draws that label bold in color_text_1 and the others normal in
	 * color_text_2. The third and fourth labels are restyled only for home_room; for other rooms,
	 * index 2 or 3 hides them. For example, fm_room page 1 (star) sets key to reward, so btn_right
	 * shows rank_info. An index outside 0 to 3 changes nothing.
	 */
	final void setTeberView(String key, int type) {
		if (type == 0) {
			this.key = "charm";
			tv_first_list.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
			tv_first_list.setTextColor(getResources().getColor(R.color.color_text_1));
			tv_second_list.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			tv_second_list.setTextColor(getResources().getColor(R.color.color_text_2));
			if ("home_room".equals(key)) {
				tv_third_list.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
				tv_third_list.setTextColor(getResources().getColor(R.color.color_text_2));
				tv_four_list.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
				tv_four_list.setTextColor(getResources().getColor(R.color.color_text_2));
			}
		} else if (type == 1) {
			this.key = "reward";
			tv_first_list.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			tv_first_list.setTextColor(getResources().getColor(R.color.color_text_2));
			tv_second_list.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
			tv_second_list.setTextColor(getResources().getColor(R.color.color_text_1));
			if ("home_room".equals(key)) {
				tv_third_list.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
				tv_third_list.setTextColor(getResources().getColor(R.color.color_text_2));
				tv_four_list.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
				tv_four_list.setTextColor(getResources().getColor(R.color.color_text_2));
			}
		} else if (type == 2) {
			this.key = "week";
			tv_first_list.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			tv_first_list.setTextColor(getResources().getColor(R.color.color_text_2));
			tv_second_list.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			tv_second_list.setTextColor(getResources().getColor(R.color.color_text_2));
			if ("home_room".equals(key)) {
				tv_third_list.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
				tv_third_list.setTextColor(getResources().getColor(R.color.color_text_1));
				tv_four_list.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
				tv_four_list.setTextColor(getResources().getColor(R.color.color_text_2));
			} else {
				tv_third_list.setVisibility(View.GONE);
				tv_four_list.setVisibility(View.GONE);
			}
		} else if (type == 3) {
			this.key = "gift";
			tv_first_list.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			tv_first_list.setTextColor(getResources().getColor(R.color.color_text_2));
			tv_second_list.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			tv_second_list.setTextColor(getResources().getColor(R.color.color_text_2));
			if ("home_room".equals(key)) {
				tv_third_list.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
				tv_third_list.setTextColor(getResources().getColor(R.color.color_text_2));
				tv_four_list.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
				tv_four_list.setTextColor(getResources().getColor(R.color.color_text_1));
			} else {
				tv_third_list.setVisibility(View.GONE);
				tv_four_list.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Reuses fragments already in the list by rewriting their type argument and creates new ones
	 * only for positions past the list's end; with home_room's four types and an empty list, four
	 * fragments are created.
	 */
	private void setupViewPager() {

		for (int id = 0; id < teber.length; id++) {
			if (fragments.size() > id) {
				fragments.get(id).getArguments().putString("type", teber[id]);
			} else {
				FragmentRankingFm rankingFm = FragmentRankingFm.newInstance(teber[id]);
				fragments.add(rankingFm);
			}
		}

		// A new adapter is set on each call; an offscreen limit of 3 keeps up to three pages on
		// each side alive, so with four pages all of them stay created.
		viewpager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments));
		viewpager.setOffscreenPageLimit(3);
		// The listener is added rather than replaced, so each call adds another one.
		viewpager.addOnPageChangeListener(new RoomRankingFmActivity$1(this));
	}

	/**
	 * Returns the first index whose fragment type equals type, or -1 when none does; type must be
	 * non-null because equals is called on it.
	 */
	public int getFragmentPosition(List<FragmentRankingFm> fragments, String type) {
		int index = -1;
		for (int i = 0; i < fragments.size(); i++) {
			if (type.equals(fragments.get(i).getType())) {
				index = i;
				break;
			}
		}

		return index;
	}

	/**
	 * Adapter over the shared fragment list; item ids follow each fragment object, and positions
	 * are found by fragment type.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {

		private List<FragmentRankingFm> fragments;

		public MyPagerAdapter(FragmentManager fm, List<FragmentRankingFm> fragments) {
			super(fm);
			this.fragments = fragments;
			notifyDataSetChanged();
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragments.get(arg0);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public long getItemId(int position) {
			// FragmentPagerAdapter builds its fragment tag from this id, so the id follows the
			// fragment object rather than its position.
			return fragments.get(position).hashCode();
		}

		@Override
		public int getItemPosition(@NonNull Object object) {
			FragmentRankingFm updatedFragment = (FragmentRankingFm) object;
			int position = getFragmentPosition(fragments, updatedFragment.getType());
			if (position != -1) {
				return position;
			} else {
				return POSITION_NONE;
			}
		}
	}

	@OnClick({ R.id.btn_left, R.id.btn_right, R.id.tv_first_list, R.id.tv_second_list, R.id.tv_third_list, R.id.tv_four_list })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			// Taps that ClickUtils reports as too fast are ignored before the dialog opens.
			if (ClickUtils.isFastClick())
				return;

			// key chooses the text: gift uses giftrank_info, week uses week_rank_info, and any
			// other key uses rank_info.
			if ("gift".equals(key)) {
				startActivityWithExtras(DialogExplainNormal.class, "title", "榜单说明", "message", giftrank_info, android.R.anim.fade_in);
			} else if ("week".equals(key)) {
				startActivityWithExtras(DialogExplainNormal.class, "title", "榜单说明", "message", week_rank_info, android.R.anim.fade_in);
			} else {
				startActivityWithExtras(DialogExplainNormal.class, "title", "榜单说明", "message", rank_info, android.R.anim.fade_in);
			}

			break;
		case R.id.tv_first_list:
			viewpager.setCurrentItem(0);
			break;
		case R.id.tv_second_list:
			viewpager.setCurrentItem(1);
			break;
		case R.id.tv_third_list:
			viewpager.setCurrentItem(2);

			break;
		case R.id.tv_four_list:
			viewpager.setCurrentItem(3);
			break;
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking is paired with the activity's own resume and pause calls.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate, so the bus stops delivering events to the
		// destroyed activity.
		EventBus.getDefault().unregister(this);
	}

}
