/*
 * Fragment that shows one user's profile page. onCreateView parses the profile JSON passed through
 * the arguments, fills the header, the service and feature lists (each cut to three entries) and
 * the chat-room row, then requests the gift wall and builds the adapters. Request replies come
 * back as Messages through UIHndler, which calls the private handler(Message); the views and lists
 * are then updated on that path. EventBus events update the same fields from other screens.
 * Deleting a post goes through a confirmation dialog, then a request whose reply is matched to its
 * id through the pending_del_ids queue. newInstance must supply the arguments, and
 * setNestedpParent must run before onCreateView for the scroll view to receive its parent.
 */
package net.welvetec.mixin.ui.my.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterFeatureInfo;
import net.welvetec.mixin.adapter.AdapterInfoHunter;
import net.welvetec.mixin.adapter.AdapterPostsRecycler;
import net.welvetec.mixin.adapter.GiftWallAdapter;
import net.welvetec.mixin.base.BaseFragment;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.bean.InfoBadge;
import net.welvetec.mixin.bean.InfoForbidden;
import net.welvetec.mixin.bean.InfoPagination;
import net.welvetec.mixin.bean.InfoPostsList;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.DialogWarning;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.moments.MomentsImgPreviewActivity;
import net.welvetec.mixin.ui.moments.MomentsPostDetailActivity;
import net.welvetec.mixin.ui.my.info.GiftWaterfallActivity;
import net.welvetec.mixin.ui.my.setup.SetupActivity;
import net.welvetec.mixin.ui.order.order_normal.OrderAgainActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.IMUtils;
import net.welvetec.mixin.utils.JoinRoomUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.Logs;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.VideoUtils;
import net.welvetec.mixin.utils.ViewUtils;
import net.welvetec.mixin.widget.JudgeNestedScrollView;
import net.welvetec.mixin.widget.LXListView;
import net.welvetec.mixin.widget.MarqueeTextView;
import net.welvetec.mixin.widget.XCRecyclerView;
import net.welvetec.mixin.widget.XLinearLayoutManager;
import net.welvetec.mixin.widget.flowlayout.TagFlowLayout;
import net.welvetec.mixin.widget.ninegrid.OnItemPictureClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * Implements the three adapter callback interfaces, so taps on order buttons, post actions and
 * delete come back here from the adapters.
 */
public class FragmentInfo extends BaseFragment implements AdapterFeatureInfo.OnInterfaceListener, AdapterInfoHunter.OnInterfaceListener, AdapterPostsRecycler.OnInterfaceListener {
	private View view;
	@BindView(R.id.layout)
	JudgeNestedScrollView layout;
	@BindView(R.id.tv_nickname_top)
	TextView tv_nickname_top;

	/**
	 * Last parsed profile; each event that brings a new profile replaces it, and the nickname
	 * shown by setInfoView and the alias update is read from it.
	 */
	private JSONObject object = new JSONObject();
	/**
	 * On creation this holds at most three entries copied from "service_info"; the
	 * "appointment_service" event swaps in the whole "lists" array without cutting it to three.
	 */
	private JSONArray list_data_normal = new JSONArray();
	/**
	 * Set true only when the source array had three or more entries, see getThreeList.
	 */
	private boolean is_show_more_normal = false; //是否显示“更多”
	private boolean is_show_more_feature = false; //是否显示“更多”
	private JSONArray list_data_feature = new JSONArray(); // 精品

	private AdapterFeatureInfo adapter_feature;
	private AdapterInfoHunter adapter_card;
	AdapterPostsRecycler adapter_post;
	/**
	 * Shared with adapter_post: the posts reply clears and refills it, and a delete reply removes
	 * entries from it before handing it back to the adapter.
	 */
	ArrayList<InfoPostsList> list_post = new ArrayList<>();
	List<InfoForbidden> list_forbidden = new ArrayList<>();

	/**
	 * May be null; the three "more" taps then do nothing beyond the fast-click check.
	 */
	onFragmentDoListener listener;

	@BindView(R.id.iv_room_avatar)
	ImageView iv_room_avatar;
	@BindView(R.id.iv_voice_right)
	ImageView iv_voice_right;
	@BindView(R.id.tv_num_fans)
	TextView tv_num_fans;
	@BindView(R.id.fl_badge)
	TagFlowLayout fl_badge;
	@BindView(R.id.tv_room_title)
	MarqueeTextView tv_room_title;
	@BindView(R.id.tv_gift_title)
	TextView tv_gift_title;
	@BindView(R.id.tv_nickname)
	TextView tv_nickname;
	@BindView(R.id.ll_sex)
	LinearLayout ll_sex;
	@BindView(R.id.iv_sex)
	ImageView iv_sex;
	@BindView(R.id.tv_age)
	TextView tv_age;
	@BindView(R.id.tv_area)
	TextView tv_area;
	@BindView(R.id.tv_signature)
	TextView tv_signature;
	@BindView(R.id.tv_birthday)
	TextView tv_birthday;
	@BindView(R.id.tv_id)
	TextView tv_id;

	@BindView(R.id.tv_label_1)
	TextView tv_label_1;
	@BindView(R.id.tv_label_2)
	TextView tv_label_2;
	@BindView(R.id.tv_label_3)
	TextView tv_label_3;
	@BindView(R.id.ll_normal)
	LinearLayout ll_normal;
	@BindView(R.id.ll_feature)
	LinearLayout ll_feature;
	@BindView(R.id.ll_post)
	LinearLayout ll_post;
	@BindView(R.id.ll_gift_wall)
	LinearLayout ll_gift_wall;
	@BindView(R.id.view_empty_bottom)
	View view_empty_bottom;
	@BindView(R.id.lv_normal)
	LXListView lv_normal;
	@BindView(R.id.lv_feature)
	LXListView lv_feature;
	@BindView(R.id.rv_post)
	XCRecyclerView rv_post;
	@BindView(R.id.rv_gift_wall)
	RecyclerView rv_gift_wall;
	GiftWallAdapter gw_adapter;
	@BindView(R.id.ll_more_normal)
	LinearLayout ll_more_normal; //更多
	@BindView(R.id.ll_more_feature)
	LinearLayout ll_more_feature; //更多
	@BindView(R.id.ll_more_post)
	LinearLayout ll_more_post; //更多
	@BindView(R.id.ll_info)
	LinearLayout ll_info; //资料
	@BindView(R.id.ll_label)
	LinearLayout ll_label; //标签
	@BindView(R.id.ll_birthday)
	LinearLayout ll_birthday; //生日
	@BindView(R.id.ll_area)
	LinearLayout ll_area; //地区
	@BindView(R.id.ll_chatroom)
	LinearLayout ll_chatroom; //聊天室
	@BindView(R.id.ll_nickname)
	LinearLayout ll_nickname;
	/**
	 * Comes from the arguments, "info" by default; it selects which request refresh sends and
	 * which EventBus events this instance reacts to.
	 */
	String type = "info";

	/**
	 * Owner of the profile shown; when empty, getAppraiseListRequest falls back to username.
	 */
	private String account_id = "";
	private String username = "";
	/**
	 * IM account derived from "netease_accid"; used only to look up the alias shown in place of
	 * the nickname.
	 */
	private String im_accid = "";
	/**
	 * Id of the post whose delete dialog is open; set by onDelete and sent when deletion is
	 * confirmed.
	 */
	private int input_post_id;
	// Ids of delete requests sent and not yet answered, in the order they were sent.
	private final ArrayList<Integer> pending_del_ids = new ArrayList<>();
	/**
	 * input_game, input_type and good_id are set by onSendOrder or onSendFeature and then read by
	 * checkAppointment and by the order intents.
	 */
	private String input_game = "";
	private String input_type = "";
	private int good_id;
	private String input_dispatch_id = "";
	/**
	 * Non-null while a delete dialog is open, so onDelete ignores further taps until case 2163 or
	 * 2169 clears it.
	 */
	private DialogWarning dialogWarningDeletePost = null;
	/**
	 * Both ban fields are only compared with "banned"; either one equal to it blocks ordering.
	 */
	private String ban_status = "";
	private String be_banned_status = "";
	/**
	 * Read once, in initView during onCreateView, so a later setNestedpParent call never reaches
	 * the scroll view.
	 */
	private ViewGroup parent = null;
	private String my_account_id;
	private String page_source = "";
	/**
	 * Only reset to 0 in case 2117 after a successful reply.
	 */
	private int force = 0;
	/**
	 * Built by appending room_id to "", so a room_id of 0 becomes "0", which hides the chat-room
	 * row.
	 */
	private String input_room_id = "";
	/**
	 * Shared with gw_adapter and refilled in place by the gift reply; gift_lists and gift_note are
	 * only forwarded to GiftWaterfallActivity.
	 */
	JSONArray list_gift_wall = new JSONArray();
	JSONArray gift_lists = new JSONArray();
	String gift_note = "";

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// ButterKnife.bind must run before any bound view is touched below.
		view = inflater.inflate(R.layout.fragment_info, container, false);
		ButterKnife.bind(this, view);
		// The arguments are expected from newInstance; the defaults apply only when a key is
		// absent.
		String data = getArguments().getString("data", "");
		type = getArguments().getString("type", "info");
		page_source = getArguments().getString("from", "");
		my_account_id = LxStorageUtils.getUserInfo(getContext(), "account_id");
		// “我的”标签（MainActivity）的标题栏有设置入口
		if ("main".equals(page_source)) {
			View tv_setup = view.findViewById(R.id.tv_setup);
			tv_setup.setVisibility(View.VISIBLE);
			tv_setup.setOnClickListener(v -> openActivity(SetupActivity.class));
		}
		// With no data, object stays empty and account_id and both lists stay empty, so the
		// section visibilities set below keep their layout values.
		if (StringUtil.isNotNull(data)) {
			object = JsonUtils.parseJsonObject(data);
			account_id = JsonUtils.getJsonString(object, "account_id");
			username = JsonUtils.getJsonString(object, "username");
			im_accid = IMUtils.get().getImAccid(JsonUtils.getJsonString(object, "netease_accid"));
			// Example: a "service_info" array of five entries copies entries 0–2 and returns true,
			// so both the section and its "more" row are shown.
			is_show_more_normal = getThreeList(list_data_normal, JsonUtils.getJsonArray(object, "service_info"));
			if (list_data_normal.size() > 0) {
				ll_normal.setVisibility(View.VISIBLE);
			} else {
				ll_normal.setVisibility(View.GONE);
			}
			if (is_show_more_normal) {
				ll_more_normal.setVisibility(View.VISIBLE);
			} else {
				ll_more_normal.setVisibility(View.GONE);
			}
			input_dispatch_id = JsonUtils.getJsonString(object, "dispatch_id");
			ban_status = JsonUtils.getJsonString(object, "ban_status");
			be_banned_status = JsonUtils.getJsonString(object, "be_banned_status");
			is_show_more_feature = getThreeList(list_data_feature, JsonUtils.getJsonArray(object, "feature_info"));
			if (list_data_feature.size() > 0) {
				ll_feature.setVisibility(View.VISIBLE);
			} else {
				ll_feature.setVisibility(View.GONE);
			}
			if (is_show_more_feature) {
				ll_more_feature.setVisibility(View.VISIBLE);
			} else {
				ll_more_feature.setVisibility(View.GONE);
			}
		}
		// Order matters: initView reads the fields parsed above, and initGiftWall creates
		// gw_adapter before the gift request's reply can use it.
		initView();
		initGiftWall();
		getUserGiftRequest();
		initListView();
		// Guarded because EventBus throws if the same subscriber registers twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this); // 注册
		}
		return view;
	}

	/**
	 * Appends to list_dest without clearing it. Five entries copy the first three and return true,
	 * exactly three copy all and return true, two copy both and return false, and null copies
	 * nothing and returns false.
	 */
	private boolean getThreeList(JSONArray list_dest, JSONArray list_source) {
		if (list_source == null) return false;
		if (list_source.size() >= 3) {
			list_dest.add(JsonUtils.getJsonObject(list_source, 0));
			list_dest.add(JsonUtils.getJsonObject(list_source, 1));
			list_dest.add(JsonUtils.getJsonObject(list_source, 2));
			return true;
		} else {
			list_dest.addAll(list_source);
			return false;
		}
	}

	/**
	 * Puts the three strings into a Bundle under "type", "data" and "from", the keys onCreateView
	 * reads back.
	 */
	public static FragmentInfo newInstance(String type, String data, String page_source) {
		FragmentInfo fragment = new FragmentInfo();
		Bundle args = new Bundle();
		args.putString("type", type);
		args.putString("data", data);
		args.putString("from", page_source);
		fragment.setArguments(args);
		return fragment;
	}

	public String getType() {
		return type;
	}

	/**
	 * Must be called before onCreateView; see the parent field.
	 */
	public void setNestedpParent(ViewGroup parent) {
		this.parent = parent;
	}

	private void initView() {
		setInfoView();
		if (layout != null) {
			layout.setNestedpParent(parent);
		}
		setInfoData();
	}

	/**
	 * Treats the profile as the viewer's own when my_account_id equals account_id, or when the
	 * username field is non-empty and equals the viewer's own IM accid. With both account_id and
	 * username empty it is also treated as own. Own profiles hide view_empty_bottom; other users'
	 * profiles show it.
	 */
	private void initListView() {
		if (StringUtil.isNotNull(account_id) || StringUtil.isNotNull(username)) {
			// This local shadows the username field; the field is reached as this.username on the
			// next line.
			String username = IMUtils.get().getImAccid(LxStorageUtils.getUserInfo(getContext(), "netease_accid"));
			if (my_account_id.equals(account_id) || (StringUtil.isNotNull(this.username) && username.equals(this.username))) {
				setCardAdapter(true);
				setFeatureAdapter(true);
				initListViewMoments();
				view_empty_bottom.setVisibility(View.GONE);
			} else {
				setCardAdapter(false);
				setFeatureAdapter(false);
				initListViewMoments();
				view_empty_bottom.setVisibility(View.VISIBLE);
			}
		} else {
			setCardAdapter(true);
			setFeatureAdapter(true);
			initListViewMoments();
			view_empty_bottom.setVisibility(View.GONE);
		}
	}

	//礼物墙
	public void initGiftWall() {
		gw_adapter = new GiftWallAdapter(getContext(), list_gift_wall);
		rv_gift_wall.setAdapter(gw_adapter);
		XLinearLayoutManager xWeb = new XLinearLayoutManager(getContext(), XLinearLayoutManager.HORIZONTAL, false);
		rv_gift_wall.setLayoutManager(xWeb);
	}

	/**
	 * Builds a new adapter on every call, so a second initListView after login replaces the one
	 * built for the old ownership.
	 */
	private void setFeatureAdapter(boolean is_own) {
		adapter_feature = new AdapterFeatureInfo(list_data_feature, getContext(), is_own);
		adapter_feature.setInterfaceListener(this);
		lv_feature.setAdapter(adapter_feature);
	}

	/**
	 * Releases the previous adapter first because initListView runs again on the login event; the
	 * own and other cases use different AdapterInfoHunter constructors.
	 */
	private void setCardAdapter(boolean is_own) {
		if (adapter_card != null) adapter_card.release();
		if (is_own) {
			adapter_card = new AdapterInfoHunter(list_data_normal, getContext(), account_id, page_source);
			adapter_card.setInterfaceListener(this);
			lv_normal.setAdapter(adapter_card);
		} else {
			adapter_card = new AdapterInfoHunter(list_data_normal, getContext(), false, account_id, page_source);
			adapter_card.setInterfaceListener(this);
			lv_normal.setAdapter(adapter_card);
		}
	}

	/**
	 * Builds the post list over list_post. Both picture callbacks ignore fast repeat clicks and
	 * open MomentsImgPreviewActivity with the image URLs.
	 */
	private void initListViewMoments() {
		adapter_post = new AdapterPostsRecycler(0, 1, list_post, getActivity(), new OnItemPictureClickListener() {
			@Override
			public void onItemPictureClick(int level, int position, String thumbUrl, List<String> imagesUrl) {
				if (ClickUtils.isFastClick()) {
					return;
				}
				LxRequest.getInstance().readPost(getContext(), level, "picture");
				Intent intent = new Intent(getContext(), MomentsImgPreviewActivity.class);
				// The cast requires the adapter to hand over an ArrayList; any other List type
				// throws ClassCastException here.
				intent.putStringArrayListExtra("imageList", (ArrayList<String>) imagesUrl);
				intent.putExtra("image_position", position);
				startActivity(intent);
			}

			@Override
			public void onPictureClick(String imgUrl) {
				if (ClickUtils.isFastClick()) {
					return;
				}
				ArrayList<String> imageList = new ArrayList<>();
				imageList.add(imgUrl);
				Intent intent = new Intent(getContext(), MomentsImgPreviewActivity.class);
				intent.putStringArrayListExtra("imageList", imageList);
				startActivity(intent);
			}
		});
		adapter_post.setInterfaceListener(this);
		XLinearLayoutManager layoutManager = new XLinearLayoutManager(context, XLinearLayoutManager.VERTICAL, false); //对RecyclerView进行设置
		rv_post.setLayoutManager(layoutManager); //布局类设置进去
		rv_post.setAdapter(adapter_post); //适配器设置进去，和ListView的adapter功能一样
		setOnScrollListener();
	}

	/**
	 * Both direction callbacks are empty, so the fragment itself does nothing when the list
	 * scrolls up or down.
	 */
	private void setOnScrollListener() {
		VideoUtils.get().setOnScrollListener(getContext(), rv_post, adapter_post, 0, true, new VideoUtils.Callback() {
			@Override
			public void onScrollDown() {
			}

			@Override
			public void onScrollUp() {
			}
		});
	}

	/**
	 * When an alias exists, the top line shows it and ll_nickname shows the real nickname below;
	 * otherwise both show the nickname and ll_nickname is hidden. Tags fill at most three labels:
	 * with two tags, labels 1 and 2 get titles and label 3 is hidden.
	 */
	private void setInfoView() {
		String alias = IMUtils.getAlias(im_accid);
		String nickname = JsonUtils.getJsonString(object, "nickname");
		if (StringUtil.isNotNull(alias)) {
			ll_nickname.setVisibility(View.VISIBLE);
			tv_nickname_top.setText(alias);
			tv_nickname.setText(nickname);
		} else {
			ll_nickname.setVisibility(View.GONE);
			tv_nickname_top.setText(nickname);
			tv_nickname.setText(nickname);
		}
		// A missing or non-numeric age is passed as 0.
		ViewUtils.checkSexAge(ll_sex, iv_sex, tv_age, JsonUtils.getJsonString(object, "sex"), LXUtils.getInteger(JsonUtils.getJsonString(object, "age"), 0));
		JSONArray privilege = JsonUtils.getJsonArray(object, "user_privilege");
		LXUtils.setRainbow(getContext(), tv_nickname_top, R.color.color_text_1, privilege);
		tv_id.setText(account_id);
		ViewUtils.setInfoView(JsonUtils.getJsonString(object, "birthday"), tv_birthday, R.color.color_text_1);
		ViewUtils.setInfoView(JsonUtils.getJsonString(object, "area_title"), tv_area, R.color.color_text_1);
		ViewUtils.setInfoView(JsonUtils.getJsonString(object, "signature"), tv_signature, R.color.color_text_3);
		JSONArray tags = JsonUtils.getJsonArray(object, "tag");
		if (tags.size() == 1) {
			ll_label.setVisibility(View.VISIBLE);
			ViewUtils.setInfoView(tags.getJSONObject(0).getString("title"), tv_label_1);
			tv_label_2.setVisibility(View.GONE);
			tv_label_3.setVisibility(View.GONE);
		} else if (tags.size() == 2) {
			ll_label.setVisibility(View.VISIBLE);
			ViewUtils.setInfoView(tags.getJSONObject(0).getString("title"), tv_label_1);
			ViewUtils.setInfoView(tags.getJSONObject(1).getString("title"), tv_label_2);
			tv_label_3.setVisibility(View.GONE);
		} else if (tags.size() >= 3) {
			ll_label.setVisibility(View.VISIBLE);
			ViewUtils.setInfoView(tags.getJSONObject(0).getString("title"), tv_label_1);
			ViewUtils.setInfoView(tags.getJSONObject(1).getString("title"), tv_label_2);
			ViewUtils.setInfoView(tags.getJSONObject(2).getString("title"), tv_label_3);
		} else {
			ll_label.setVisibility(View.GONE);
			tv_label_1.setVisibility(View.GONE);
			tv_label_2.setVisibility(View.GONE);
			tv_label_3.setVisibility(View.GONE);
		}
		JSONObject chat_room = JsonUtils.getJsonObject(object, "chat_room");
		input_room_id = JsonUtils.getJsonInteger(chat_room, "room_id") + "";
		String room_name = JsonUtils.getJsonString(chat_room, "room_title");
		String avatar_room = JsonUtils.getJsonString(chat_room, "avatar");
		Logs.tag("input_room_id ="+input_room_id);
		// Hides the chat-room row when there is no room id or it is "0"; otherwise it shows the
		// room avatar, the title and the voice icon.
		if (StringUtil.isNull(input_room_id) || input_room_id.equals("0")) {
			ll_chatroom.setVisibility(View.GONE);
		} else {
			ll_chatroom.setVisibility(View.VISIBLE);
			LXUtils.setImageCircle(getContext(), LXUtils.convertUrl(avatar_room, 20, true), R.mipmap.ic_register_avatar_male_s, iv_room_avatar);
			tv_room_title.setText(room_name);
			LXUtils.setImage(getContext(), R.drawable.ic_voice_right, iv_voice_right);
		}

		JSONArray badges = JsonUtils.getJsonArray(object, "badge");
		Logs.tag("badge = " + badges.toString());
		// Only badges that have a thumb survive getBadges, so the flow layout may show fewer
		// badges than the array holds.
		List<InfoBadge> list_badge = getBadges(badges);
		ViewUtils.initFluidView(getContext(), fl_badge, list_badge);
		// Falls back to "0" when "fans_num" is missing, so the label reads "0 粉丝".
		String fans_num = JsonUtils.getJsonString(object, "fans_num", "0");
		tv_num_fans.setText(fans_num + " 粉丝");
	}

	/**
	 * Reloads the viewer's id from storage only when the value read in onCreateView was empty.
	 */
	private void setInfoData() {
		if (StringUtil.isNull(my_account_id)) {
			my_account_id = LxStorageUtils.getUserInfo(getContext(), "account_id");
		}
	}

	/**
	 * Picks a layout by badge type: "vip", "nobility" and "authority" get their own layouts, and
	 * any other type gets the default one. Entries with an empty thumb are skipped whatever their
	 * type, so for a "vip" badge with no thumb and an "other" badge with a thumb, only the second
	 * is added.
	 */
	private List<InfoBadge> getBadges(JSONArray badges) {
		List<InfoBadge> list = new ArrayList<>();
		for (int i = 0; i < badges.size(); i++) {
			JSONObject badge = JsonUtils.getJsonObject(badges, i);
			String type = JsonUtils.getJsonString(badge, "type");
			String title = JsonUtils.getJsonString(badge, "title");
			String thumb = JsonUtils.getJsonString(badge, "thumb");
			InfoBadge.Builder builder = new InfoBadge.Builder();
			if ("vip".equals(type) && StringUtil.isNotNull(thumb)) {
				builder.type(type).thumb(thumb).value(title).layout(R.layout.layout_badge_vip);
				list.add(builder.build());
			} else if ("nobility".equals(type) && StringUtil.isNotNull(thumb)) {
				builder.type(type).thumb(thumb).value(title).layout(R.layout.layout_badge_noble);
				list.add(builder.build());
			} else if ("authority".equals(type) && StringUtil.isNotNull(thumb)) {
				builder.type(type).thumb(thumb).value(title).layout(R.layout.layout_badge_official);
				list.add(builder.build());
			} else if (StringUtil.isNotNull(thumb)) {
				builder.type(type).thumb(thumb).value(title).layout(R.layout.layout_badge_default);
				list.add(builder.build());
			}
		}
		return list;
	}

	@Override
	public void getData() {
		refresh();
	}

	/**
	 * Posts the request onto handler instead of sending it at once. "info" and "moments" fetch
	 * posts, "service" and "feature" fetch the appraise list, and any other type sends nothing.
	 */
	public void refresh() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if ("info".equals(type)) {
					getPostsListRequest();
				} else if ("service".equals(type) || "feature".equals(type)) {
					getAppraiseListRequest();
				} else if ("moments".equals(type)) {
					getPostsListRequest();
				}
			}
		});
	}

	/**
	 * Safe to call before the post adapter exists; onDelete uses it to stop playback while the
	 * dialog is open.
	 */
	public void onStopMusic() {
		if (adapter_post != null) {
			adapter_post.stopMusic();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(IEvent event) {
		if (event.getType().equals("appointment_service") && "service".equals(type)) {
			String data = (String) event.getObject();
			if (StringUtil.isNotNull(data)) {
				object = JsonUtils.parseJsonObject(data);
				account_id = JsonUtils.getJsonString(object, "account_id");
				username = JsonUtils.getJsonString(object, "username");
				// Replaces the field with a new array, not a three-entry copy, and hands that
				// array to the adapter.
				list_data_normal = JsonUtils.getJsonArray(object, "lists");
				input_dispatch_id = JsonUtils.getJsonString(object, "dispatch_id");
				ban_status = JsonUtils.getJsonString(object, "ban_status");
				be_banned_status = JsonUtils.getJsonString(object, "be_banned_status");
				adapter_card.setData(list_data_normal);
			}
		} else if (event.getType().equals("appointment_feature") && "feature".equals(type)) {
			String data = (String) event.getObject();
			if (StringUtil.isNotNull(data)) {
				object = JsonUtils.parseJsonObject(data);
				account_id = JsonUtils.getJsonString(object, "account_id");
				username = JsonUtils.getJsonString(object, "username");
				list_data_feature = JsonUtils.getJsonArray(object, "lists");
				input_dispatch_id = JsonUtils.getJsonString(object, "dispatch_id");
				ban_status = JsonUtils.getJsonString(object, "ban_status");
				be_banned_status = JsonUtils.getJsonString(object, "be_banned_status");
				adapter_feature.setData(list_data_feature);
			}
		} else if (event.getType().equals("event_bus_close_login")) {
			// The event object carries the newly logged-in account id; rebuilding the adapters
			// switches between own and other views.
			my_account_id = event.getObject().toString();
			initListView();
		} else if (event.getType().equals("update_info") && "info".equals(type)) {
			String data = (String) event.getObject();
			if (StringUtil.isNotNull(data)) {
				object = JsonUtils.parseJsonObject(data);
				account_id = JsonUtils.getJsonString(object, "account_id");
				username = JsonUtils.getJsonString(object, "username");
				setInfoView();
			}
		} else if (event.getType().equals("update_ban_status") && "service".equals(type)) { // 更新拉黑状态
			// The "service" sender posts a JSONObject while the "feature" sender below posts a
			// String, so each cast depends on which screen sent the event.
			JSONObject data = (JSONObject) event.getObject();
			account_id = JsonUtils.getJsonString(data, "account_id");
			username = JsonUtils.getJsonString(data, "username");
			ban_status = JsonUtils.getJsonString(data, "ban_status");
			be_banned_status = JsonUtils.getJsonString(data, "be_banned_status");
		} else if (event.getType().equals("update_ban_status") && "feature".equals(type)) { // 更新拉黑状态
			String data = (String) event.getObject();
			if (StringUtil.isNotNull(data)) {
				object = JsonUtils.parseJsonObject(data);
				account_id = JsonUtils.getJsonString(object, "account_id");
				username = JsonUtils.getJsonString(object, "username");
				ban_status = JsonUtils.getJsonString(object, "ban_status");
				be_banned_status = JsonUtils.getJsonString(object, "be_banned_status");
			}
		} else if (event.getType().equals("update_moments") && "moments".equals(type)) {
			getPostsListRequest();
		} else if (event.getType().equals("update_posts") && "moments".equals(type)) {
			// Copies the playback position onto every post with the same id, so a video reopened
			// from this list resumes where the detail screen left it.
			InfoPostsList InfoPostsList = (InfoPostsList) event.getObject();
			for (int i = 0; i < list_post.size(); i++) {
				if (InfoPostsList.id == list_post.get(i).id) {
					list_post.get(i).seekToInAdvance = InfoPostsList.seekToInAdvance;
				}
			}
			adapter_post.setData(list_post);
		} else if (event.getType().equals("update_alias")) {
			// Repeats the nickname logic of setInfoView but leaves ll_nickname's visibility as it
			// was.
			String alias = IMUtils.getAlias(im_accid);
			String nickname = JsonUtils.getJsonString(object, "nickname");
			if (StringUtil.isNotNull(alias)) {
				tv_nickname_top.setText(alias);
				tv_nickname.setText(nickname);
			} else {
				tv_nickname_top.setText(nickname);
				tv_nickname.setText(nickname);
			}
		}
	}

	@OnClick({R.id.ll_gift_more, R.id.ll_more_normal, R.id.ll_more_feature, R.id.ll_more_post, R.id.ll_chatroom})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ll_gift_more:
				openActivityWithTwoExtras(GiftWaterfallActivity.class, "gift_note", gift_note, "gift_list", gift_lists.toString());
				break;
			case R.id.ll_more_normal:
				if (ClickUtils.isFastClick()) {
					return;
				}
				if (listener != null) {
					listener.goTab("normal");
				}
				break;
			case R.id.ll_more_feature:
				if (ClickUtils.isFastClick()) {
					return;
				}
				if (listener != null) {
					listener.goTab("feature");
				}
				break;
			case R.id.ll_more_post:
				if (ClickUtils.isFastClick()) {
					return;
				}
				if (listener != null) {
					listener.goTab("post");
				}
				break;
			case R.id.ll_chatroom:
				if (ClickUtils.isFastClick()) {
					return;
				}
				// Joins with the room id parsed in setInfoView, which is non-zero whenever this
				// row is visible.
				JoinRoomUtils.get().toJoinRoom(getContext(), "normal", input_room_id, new JSONObject(), null);
				break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adapter_card != null) adapter_card.release();
		handler.removeCallbacksAndMessages(null);
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Static, and it holds the fragment only through a WeakReference, so queued request results do
	 * not keep a destroyed fragment alive. Messages that arrive after the fragment has been
	 * detached or collected are dropped.
	 */
	private static class UIHndler extends Handler {
		WeakReference<FragmentInfo> fragmentRef;

		public UIHndler(FragmentInfo fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			FragmentInfo fragment = fragmentRef.get();
			// isAdded filters out a fragment that still exists but is detached, whose views and
			// context can no longer be used.
			if (fragment != null && fragment.isAdded()) {
				fragment.handler(msg);
			}
		}
	}

	/**
	 * Created in the field initializer, so the Handler binds to the looper of the thread that
	 * constructs the fragment.
	 */
	private Handler handler = new UIHndler(this);

	/**
	 * Sends to_account_id when known, otherwise accid set to username; always asks for page 1 with
	 * 15 items and is_fold "N".
	 */
	public void getAppraiseListRequest() {
		org.json.JSONObject request = new org.json.JSONObject();
		try {
			if (StringUtil.isNotNull(account_id)) {
				request.put("to_account_id", account_id);
			} else {
				request.put("accid", username);
			}
			request.put("page", 1);
			request.put("size", 15);
			request.put("is_fold", "N");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LxRequest.getInstance().request(getContext(), WebUrl.USER_PROFILE_COMMENTS_V2, request, handler, 1, false, "");
	}

	/**
	 * Asks for only the first three posts; case 2115 shows "more" when the server's total is above
	 * three.
	 */
	public void getPostsListRequest() {
		org.json.JSONObject request = new org.json.JSONObject();
		try {
			request.put("account_id", account_id);
			request.put("page", 1);
			request.put("size", 3);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LxRequest.getInstance().request(getContext(), WebUrl.MOMENTS_POST_USER, request, handler, 2, false, "");
	}

	/**
	 * Callers must queue post_id on pending_del_ids before sending, as case 2169 does, so case
	 * 2116 can tell which post the reply belongs to.
	 */
	public void getPostDelRequest(int post_id) {
		org.json.JSONObject request = new org.json.JSONObject();
		try {
			request.put("post_id", post_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LxRequest.getInstance().request(getContext(), WebUrl.MOMENTS_POST_DEL, request, handler, 3, false, "");
	}

	public void getUserGiftRequest() {
		org.json.JSONObject request = new org.json.JSONObject();
		try {
			request.put("account_id", account_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LxRequest.getInstance().request(getContext(), WebUrl.USER_PROFILE_GIFT, request, handler, 7, false, "");
	}

	/**
	 * Feature orders send goods_id; other orders send type and game instead; both send the profile
	 * owner as hunter_id.
	 */
	public void checkAppointment() {
		org.json.JSONObject request = new org.json.JSONObject();
		try {
			request.put("hunter_id", account_id);
			if ("feature".equals(input_type)) {
				request.put("goods_id", good_id);
			} else {
				request.put("type", input_type);
				request.put("game", input_game);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LxRequest.getInstance().request(getContext(), WebUrl.ORDER_HUNTER_CHECK_APPOINTMENT, request, handler, 5, false, "");
	}

	/**
	 * Dispatches request replies and dialog results by msg.what; values without a case are
	 * ignored.
	 */
	private void handler(Message ms) {
		switch (ms.what) {
			case 2115:
				JSONObject res_posts = (JSONObject) ms.obj;
				int status_posts = res_posts.getInteger("status");
				if (status_posts == 0) {
					JSONObject data = JsonUtils.getJsonObject(res_posts, "data");
					JSONArray list = JsonUtils.getJsonArray(data, "list");
					JSONObject pagination = JsonUtils.getJsonObject(data, "pagination");
					JSONArray forbidden = JsonUtils.getJsonArray(data, "forbidden");
					// Example: a total of 7 shows "more" while list_post keeps the three posts
					// returned.
					int total = JsonUtils.getJsonInteger(pagination, "total");
					list_post.clear();
					if (total > 3) {
						ll_more_post.setVisibility(View.VISIBLE);
					} else {
						ll_more_post.setVisibility(View.GONE);
					}
					JsonUtils.get().getPostsList(list, pagination, forbidden, new JsonUtils.PostsListCallback() {
						@Override
						public void onCallback(List<InfoPostsList> list_posts, InfoPagination pagination, List<InfoForbidden> list_forbiddens) {
							list_post.addAll(list_posts);
							adapter_post.setData(list_post);
							list_forbidden.clear();
							list_forbidden.addAll(list_forbiddens);
							if (list_post.size() > 0) {
								ll_post.setVisibility(View.VISIBLE);
							} else {
								ll_post.setVisibility(View.GONE);
							}
						}
					});
				} else {
					ToastUtils.toastShort(res_posts.getString("message"));
				}
				break;
			case 2116:
				JSONObject res_del = (JSONObject) ms.obj;
				int status_del = res_del.getInteger("status");
				// Replies are paired with requests in sending order: confirming deletes of posts
				// 11 and 12 queues [11, 12], so the first reply removes 11 and the second 12. With
				// an empty queue the id of the current dialog is used.
				int del_post_id = pending_del_ids.isEmpty() ? input_post_id : pending_del_ids.remove(0);
				if (status_del == 0) {
					ToastUtils.toastShort("删除成功");
					// Removes through the Iterator so that list_post can be changed while it is
					// being walked. Every entry whose id matches the id sent with this request is
					// removed, not just the first.
					for (Iterator<InfoPostsList> iterator = list_post.iterator(); iterator.hasNext(); ) {
						InfoPostsList list = iterator.next();
						if (del_post_id == list.id) {
							iterator.remove();
						}
					}
					adapter_post.setData(list_post);
					// Stops any player the adapter still has running for the deleted post.
					adapter_post.stopJzvdStd(del_post_id);
					if (list_post.size() > 0) {
						ll_post.setVisibility(View.VISIBLE);
					} else {
						ll_post.setVisibility(View.GONE);
					}
				} else {
					ToastUtils.toastShort(res_del.getString("message"));
				}
				break;
			case 2117: // 检查下单
				JSONObject res_order = (JSONObject) ms.obj;
				int status_order = res_order.getInteger("status");
				if (status_order == 0) {
					if (force == 1) {
						force = 0;
					}
				} else {
					ToastUtils.toastShort(res_order.getString("message"));
				}
				break;
			case 2118:
				JSONObject res_fs_config = (JSONObject) ms.obj;
				int status_fs = res_fs_config.getInteger("status");
				if (status_fs == 0) {
					// Feature orders pass goods_id; skill orders pass the converted type, the game
					// and the owner as hunter_id.
					if ("feature".equals(input_type)) { // 精品下单
						Intent intent = new Intent(getContext(), OrderAgainActivity.class);
						intent.putExtra("type", input_type);
						intent.putExtra("goods_id", good_id + "");
						intent.putExtra("dispatch_id", input_dispatch_id);
						intent.putExtra("from", page_source);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getContext(), OrderAgainActivity.class);
						intent.putExtra("type", LXUtils.checkOrderType(input_type));
						intent.putExtra("game", input_game);
						intent.putExtra("hunter_id", account_id);
						intent.putExtra("dispatch_id", input_dispatch_id);
						intent.putExtra("from", page_source);
						startActivity(intent);
					}
				} else {
					ToastUtils.toastShort(res_fs_config.getString("message"));
				}
				break;
			case 2120:
				JSONObject res_gift = (JSONObject) ms.obj;
				int status_gift = res_gift.getInteger("status");
				if (status_gift == 0) {
					JSONObject data = res_gift.getJSONObject("data");
					JsonUtils.get().getGiftWall(data, new JsonUtils.GiftWallCallback() {
						@Override
						public void onCallback(String score, String note, JSONArray list, JSONArray lists) {
							gift_note = note;
							gift_lists = lists;
							tv_gift_title.setText("已点亮" + score);
							// Compares the string forms, so an unchanged wall does not reset the
							// adapter; the score title and note are still updated on every reply.
							if (!list_gift_wall.toString().equals(list.toString())) {
								list_gift_wall.clear();
								list_gift_wall.addAll(list);
								gw_adapter.setData(list_gift_wall);
								// Visibility is updated only inside this branch, so an empty wall
								// in the first reply keeps the layout's visibility.
								if (list_gift_wall.size() == 0) {
									ll_gift_wall.setVisibility(View.GONE);
								} else {
									ll_gift_wall.setVisibility(View.VISIBLE);
								}
							}
						}
					});
				}
				break;
			case 2163: // delete dialog closed without deleting
				dialogWarningDeletePost = null;
				break;
			case 2169: // deletion confirmed in the dialog
				dialogWarningDeletePost = null;
				// Queued before sending so that the reply, or a network failure, can find its id.
				pending_del_ids.add(input_post_id);
				getPostDelRequest(input_post_id);
				break;
			case 0x0870: // a delete that fails on the network gets no 2116 reply
				// ms.obj carries the URL of the failed request; only failures of delete requests
				// drop the oldest queued id, keeping the queue aligned with the replies still to
				// come.
				if (WebUrl.MOMENTS_POST_DEL.equals(ms.obj) && !pending_del_ids.isEmpty()) {
					pending_del_ids.remove(0);
				}
				break;
		}
	}

	/**
	 * Blocked when either side has banned the other. When is_listened is "N" (also the value used
	 * if it is missing), the appointment is checked first; otherwise the order screen opens at
	 * once with goods_id.
	 */
	@Override
	public void onSendFeature(JSONObject model) {
		if (!"banned".equals(ban_status) && !"banned".equals(be_banned_status)) {
			input_type = "feature";
			good_id = JsonUtils.getJsonInteger(model, "id");
			String is_listened = JsonUtils.getJsonString(model, "is_listened", "N");
			if ("N".equals(is_listened)) {
				checkAppointment();
			} else {
				Intent intent = new Intent(getContext(), OrderAgainActivity.class);
				intent.putExtra("type", input_type);
				intent.putExtra("goods_id", good_id + "");
				intent.putExtra("dispatch_id", input_dispatch_id);
				intent.putExtra("from", page_source);
				startActivity(intent);
			}
		} else {
			ToastUtils.toastShort("由于拉黑限制，无法下单");
		}
	}

	@Override
	public void onSendOrder(JSONObject model) {
		if (!"banned".equals(ban_status) && !"banned".equals(be_banned_status)) {
			// A "hunter" item orders as "score"; every other type, including a missing one, orders
			// as "play".
			input_type = "hunter".equals(JsonUtils.getJsonString(model, "type")) ? "score" : "play";
			input_game = JsonUtils.getJsonString(model, "game");
			String is_listened = JsonUtils.getJsonString(model, "is_listened", "N");
			if ("N".equals(is_listened)) {
				checkAppointment();
			} else {
				Intent intent = new Intent(getContext(), OrderAgainActivity.class);
				intent.putExtra("type", LXUtils.checkOrderType(input_type));
				intent.putExtra("game", input_game);
				intent.putExtra("hunter_id", account_id);
				intent.putExtra("dispatch_id", input_dispatch_id);
				intent.putExtra("from", page_source);
				startActivity(intent);
			}
		} else {
			ToastUtils.toastShort("由于拉黑限制，无法下单");
		}
	}

	@Override
	public void onUserInfo(InfoPostsList list) {
		goNext(list);
	}

	@Override
	public void onTopic(InfoPostsList list) {
		goNext(list);
	}

	@Override
	public void onSkill(InfoPostsList list) {
		goNext(list);
	}

	@Override
	public void onShare(InfoPostsList list) {
		goNext(list);
	}

	@Override
	public void onComment(InfoPostsList list) {
		goNext(list);
	}

	@Override
	public void onLikes(InfoPostsList list) {
		goNext(list);
	}

	@Override
	public void onDetails(InfoPostsList list) {
		goNext(list);
	}

	/**
	 * Only one dialog at a time: taps while one is open are ignored. The dialog gets handler, and
	 * its result comes back as case 2163 or 2169.
	 */
	@Override
	public void onDelete(InfoPostsList list) {
		if (dialogWarningDeletePost == null) {
			input_post_id = list.id;
			dialogWarningDeletePost = new DialogWarning(getContext(), "3", "确定删除此动态吗?", handler);
			dialogWarningDeletePost.show();
			onStopMusic();
		}
	}

	/**
	 * Posts with check_status "wait" only show a toast; others open the detail screen with the id
	 * and the saved playback position.
	 */
	public void goNext(InfoPostsList list) {
		if ("wait".equals(list.check_status)) { //审核中
			ToastUtils.toastShort("帖子正在审核中");
		} else {
			Intent intent = new Intent(getContext(), MomentsPostDetailActivity.class);
			intent.putExtra("post_id", list.id);
			intent.putExtra("type", "content");
			intent.putExtra("seekToInAdvance", list.seekToInAdvance);
			startActivity(intent);
		}
	}

	public void setOnFragmentDoListener(onFragmentDoListener listener) {
		this.listener = listener;
	}

	/**
	 * Implemented by the host so that the "more" rows can switch it to the "normal", "feature" or
	 * "post" tab.
	 */
	public interface onFragmentDoListener {
		void goTab(String type);
	}
}
