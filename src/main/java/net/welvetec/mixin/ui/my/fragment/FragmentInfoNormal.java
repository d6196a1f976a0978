/*
 * Shows a user's service cards and the first page of their reviews inside a nested scroll view,
 * and starts the order flow from a card. onCreateView reads the profile JSON from its arguments
 * and picks an editable or read-only card adapter by comparing the profile's ids with the
 * signed-in user's. It then registers for EventBus updates that replace the cards or the ban
 * flags. getData and refresh post getAppraiseListRequest to the weak-referenced handler, and
 * handler(Message) fills the review list and the more/fold rows or opens the order screen.
 * onDestroy releases the adapter, drops pending handler work and unregisters from EventBus.
 */
package net.welvetec.mixin.ui.my.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterAppraiseList;
import net.welvetec.mixin.adapter.AdapterInfoHunter;
import net.welvetec.mixin.base.BaseFragment;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.my.info.CommentListActivity;
import net.welvetec.mixin.ui.order.order_normal.OrderAgainActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.IMUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.widget.JudgeNestedScrollView;
import net.welvetec.mixin.widget.LXListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class FragmentInfoNormal extends BaseFragment implements AdapterInfoHunter.OnInterfaceListener {


	@BindView(R.id.layout)
	JudgeNestedScrollView layout;

	//个人信息
	@BindView(R.id.ll_normal)
	LinearLayout ll_normal;
	@BindView(R.id.lv_normal)
	LXListView lv_normal;
	@BindView(R.id.tv_normal_desc)
	TextView tv_normal_desc;


	//评价
	@BindView(R.id.ll_comment)
	LinearLayout ll_comment;
	@BindView(R.id.tv_appraise_num)
	TextView tv_appraise_num;
	@BindView(R.id.lv_footer)
	LXListView lv_footer;

	@BindView(R.id.ll_more)
	LinearLayout ll_more;
	@BindView(R.id.view_empty_bottom)
	View view_empty_bottom;
	@BindView(R.id.ll_fold)
	LinearLayout ll_fold;
	@BindView(R.id.tv_fold)
	TextView tv_fold;

	private View view;
	private AdapterInfoHunter adapter_card;
	/**
	 * Last parsed profile JSON; onCreateView and both EventBus cases replace it wholesale.
	 */
	private JSONObject object = new JSONObject();
	/**
	 * Backs adapter_card; onEvent swaps in a new array and pushes it with setData rather than
	 * rebuilding the adapter.
	 */
	private JSONArray list_data_normal = new JSONArray();

	/**
	 * Stays the same instance for the fragment's life: handler(Message) clears and refills it in
	 * place, and adapter_appraise wraps it.
	 */
	private JSONArray list_appraise = new JSONArray();
	private AdapterAppraiseList adapter_appraise;

	/**
	 * Read from the arguments; onEvent applies updates only when it equals "service".
	 */
	private String type = "";

	String account_id = "";//账户id
	private String username = "";//账户云信id
	private String input_game = "";
	private String input_type = "";
	private String input_dispatch_id = "";
	/**
	 * Together with be_banned_status this gates onSendOrder: if either equals "banned", no order
	 * is started.
	 */
	private String ban_status = "";

	private String be_banned_status = "";

	private ViewGroup parent = null;

	private String page_source = "";

	/**
	 * Signed-in account id from local storage, compared in initListView with the profile's
	 * account_id to decide whether the cards are editable.
	 */
	private String my_account_id;

	private Handler handler = new UIHndler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_info_normal, container, false);
		ButterKnife.bind(this, view);

		// getArguments() is dereferenced directly, so the fragment must be created through
		// newInstance or otherwise given arguments.
		String data = getArguments().getString("data", "");
		page_source = getArguments().getString("from", "");
		type = getArguments().getString("type", "");
		my_account_id = LxStorageUtils.getUserInfo(getContext(), "account_id");
		// With no data the ids stay empty and the card list stays empty, and initListView treats
		// that as the user's own profile.
		if (StringUtil.isNotNull(data)) {
			object = JsonUtils.parseJsonObject(data);
			account_id = JsonUtils.getJsonString(object, "account_id");
			username = JsonUtils.getJsonString(object, "username");
			list_data_normal = JsonUtils.getJsonArray(object, "service_info");
			input_dispatch_id = JsonUtils.getJsonString(object, "dispatch_id");
			ban_status = JsonUtils.getJsonString(object, "ban_status");
			be_banned_status = JsonUtils.getJsonString(object, "be_banned_status");
		}
		// Both calls need the bound views and the fields parsed above, so they run after binding
		// and parsing.
		initView();
		initListView();
		// The isRegistered check keeps a recreated view from registering the same subscriber
		// twice, which EventBus rejects with an exception.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		return view;
	}

	/**
	 * "type", "data" and "from" are read back in onCreateView.
	 */
	public static FragmentInfoNormal newInstance(String type, String data, String page_source) {
		FragmentInfoNormal fragment = new FragmentInfoNormal();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putString("data", data);
		bundle.putString("from", page_source);
		fragment.setArguments(bundle);
		return fragment;
	}


	public String getType() {
		return type;
	}

	/**
	 * parent is read only in initView, so this must be called before onCreateView for the scroll
	 * view to receive it.
	 */
	public void setNestedpParent(ViewGroup parent) {
		this.parent = parent;
	}

	private void initView() {
		if (layout != null) {
			layout.setNestedpParent(parent);
		}

		setInfoData();
	}

	private void initListView() {
		// The cards are editable and the bottom spacer hidden when account_id matches the
		// signed-in account, or when a non-empty username matches the signed-in IM accid. Any
		// other viewer gets read-only cards with the spacer shown. A profile with neither id
		// counts as the user's own.
		if (StringUtil.isNotNull(account_id) || StringUtil.isNotNull(username)) {
			String s = IMUtils.get().getImAccid(LxStorageUtils.getUserInfo(getContext(), "netease_accid"));
			if (my_account_id.equals(account_id) || (StringUtil.isNotNull(username) && s.equals(username))) {
				setCardAdapter(true);
				view_empty_bottom.setVisibility(View.GONE);
			} else {
				setCardAdapter(false);
				view_empty_bottom.setVisibility(View.VISIBLE);
			}
		} else {
			setCardAdapter(true);
			view_empty_bottom.setVisibility(View.GONE);
		}
		// The review adapter starts over the empty list_appraise; rows appear only after
		// handler(Message) refills that list.
		adapter_appraise = new AdapterAppraiseList(list_appraise, getContext());
		lv_footer.setAdapter(adapter_appraise);
		adapter_appraise.setOnCommentItemClickListener(new AdapterAppraiseList.OnCommentItemClickListener() {
			@Override
			public void onItemClick(int position) {

			}

			@Override
			public void onFoldClick() {
				// Fast-click guard so a double tap does not stack two comment list screens.
				if (ClickUtils.isFastClick()) {
					return;
				}
				openActivityWithExtra(CommentListActivity.class, "account_id", account_id);
			}
		});
	}

	/**
	 * Replaces adapter_card, releasing any previous one first; the two branches differ only in the
	 * extra false passed to the read-only constructor.
	 */
	private void setCardAdapter(boolean is_editable) {
		if (adapter_card != null) adapter_card.release();
		if (is_editable) {
			adapter_card = new AdapterInfoHunter(list_data_normal, getContext(), account_id, page_source);
			adapter_card.setInterfaceListener(this);
			lv_normal.setAdapter(adapter_card);
		} else {
			adapter_card = new AdapterInfoHunter(list_data_normal, getContext(), false, account_id, page_source);
			adapter_card.setInterfaceListener(this);
			lv_normal.setAdapter(adapter_card);
		}
	}

	private void setInfoData() {
		if (StringUtil.isNull(my_account_id)) {
			my_account_id = LxStorageUtils.getUserInfo(getContext(), "account_id");
		}
	}

	@Override
	public void getData() {
		refresh();
	}

	/**
	 * Posted rather than called directly, so the request runs on the handler's looper after
	 * pending messages, and onDestroy's removeCallbacksAndMessages cancels it if the fragment goes
	 * away first.
	 */
	public void refresh() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				getAppraiseListRequest();
			}
		});
	}

	/**
	 * Both event types apply only when type is "service" and the payload string is non-empty.
	 * appointment_service replaces the ids, ban flags and card list, read here from "lists" rather
	 * than "service_info", and pushes the list into the adapter. That adapter exists because
	 * registration happens after initListView. update_ban_status refreshes the ids and ban flags
	 * only, leaving the cards untouched.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(IEvent event) {
		if (event.getType().equals("appointment_service")) {
			if ("service".equals(type)) {
				String data = (String) event.getObject();
				if (StringUtil.isNotNull(data)) {
					object = JsonUtils.parseJsonObject(data);
					account_id = JsonUtils.getJsonString(object, "account_id");
					username = JsonUtils.getJsonString(object, "username");
					list_data_normal = JsonUtils.getJsonArray(object, "lists");
					input_dispatch_id = JsonUtils.getJsonString(object, "dispatch_id");
					ban_status = JsonUtils.getJsonString(object, "ban_status");
					be_banned_status = JsonUtils.getJsonString(object, "be_banned_status");
					adapter_card.setData(list_data_normal);
				}
			}
		}
		if (event.getType().equals("update_ban_status")) {
			if ("service".equals(type)) {
				String data = (String) event.getObject();
				if (StringUtil.isNotNull(data)) {
					object = JsonUtils.parseJsonObject(data);
					account_id = JsonUtils.getJsonString(object, "account_id");
					username = JsonUtils.getJsonString(object, "username");
					ban_status = JsonUtils.getJsonString(object, "ban_status");
					be_banned_status = JsonUtils.getJsonString(object, "be_banned_status");
				}
			}
		}
	}

	/**
	 * Both rows lead to the full comment list for account_id; the fast-click check comes on top of
	 * the debouncing listener from the binding.
	 */
	@OnClick({R.id.ll_more, R.id.ll_fold})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_more:
			case R.id.ll_fold:
				if (ClickUtils.isFastClick()) {
					return;
				}
				gotoMore();
				break;
		}
	}

	private void gotoMore() {
		openActivityWithExtra(CommentListActivity.class, "account_id", account_id);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null token removes every pending runnable and message, so no queued refresh reaches
		// the fragment once it is destroyed.
		if (adapter_card != null) adapter_card.release();
		handler.removeCallbacksAndMessages(null);
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Asks for the first page of 15 unfolded reviews. The profile is addressed by to_account_id
	 * when known, with the IM username as fallback. The page size of 15 is also the threshold
	 * handler(Message) uses to show the more row.
	 */
	public void getAppraiseListRequest() {
		org.json.JSONObject obj = new org.json.JSONObject();
		try {
			if (StringUtil.isNotNull(account_id)) {
				obj.put("to_account_id", account_id);
			} else {
				obj.put("accid", username);
			}
			obj.put("page", 1);
			obj.put("size", 15);
			obj.put("is_fold", "N");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LxRequest.getInstance().request(getContext(), WebUrl.USER_PROFILE_COMMENTS_V2, obj, handler, 1, false, "");
	}

	/**
	 * Sends input_type and input_game, which onSendOrder sets just before calling this, so it must
	 * not be called before onSendOrder.
	 */
	public void checkAppointment() {
		org.json.JSONObject obj = new org.json.JSONObject();
		try {
			obj.put("hunter_id", account_id);
			obj.put("type", input_type);
			obj.put("game", input_game);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LxRequest.getInstance().request(getContext(), WebUrl.ORDER_HUNTER_CHECK_APPOINTMENT, obj, handler, 5, false, "");
	}


	private void handler(Message msg) {
		switch (msg.what) {
			// Reads the unfolded total from pagination and the folded count from fold_num; a
			// non-zero status shows the server's message and leaves the views unchanged.
			case 2114:
				JSONObject obj = (JSONObject) msg.obj;
				int status = obj.getInteger("status");
				if (status == 0) {
					JSONObject data_obj = JsonUtils.getJsonObject(obj, "data");
					int fold_total = JsonUtils.getJsonInteger(data_obj, "fold_num");
					JSONObject pagination_obj = JsonUtils.getJsonObject(data_obj, "pagination");
					int total = JsonUtils.getJsonInteger(pagination_obj, "total");
					// The two ints are added before the empty string is appended: total 20 and
					// fold_num 2 display "22".
					tv_appraise_num.setText(total + fold_total + "");
					// A total above one page shows the more row. The check below shows ll_fold
					// only when total is 0, so total 20 with fold 2 shows the more row and hides
					// the fold row.
					if (total > 15) {
						ll_more.setVisibility(View.VISIBLE);
						ll_fold.setVisibility(View.GONE);
					} else {
						ll_more.setVisibility(View.GONE);
					}
					// The fold row appears only when every review is folded: total 0 with fold_num
					// 3 shows it with a count of 3, hides ll_more, and keeps ll_comment visible
					// although the list is empty.
					if (total == 0 && fold_total > 0) {
						ll_fold.setVisibility(View.VISIBLE);
						tv_fold.setText(fold_total + "条评价被折叠");
					} else {
						ll_fold.setVisibility(View.GONE);
					}
					JSONArray data_array = JsonUtils.getJsonArray(data_obj, "list");
					// Refilled in place so the fragment and the adapter keep sharing one array.
					list_appraise.clear();
					list_appraise.addAll(data_array);
					lv_footer.setFocusable(false);
					adapter_appraise.setData(list_appraise);
					adapter_appraise.setFoldInfo(total, fold_total);
					// The review section hides only when there are neither visible nor folded
					// reviews.
					if (list_appraise.size() == 0 && fold_total == 0) {
						ll_comment.setVisibility(View.GONE);
					} else {
						ll_comment.setVisibility(View.VISIBLE);
					}
				} else {
					ToastUtils.toastShort(obj.getString("message"));
				}
				break;
			case 2118:
				obj = (JSONObject) msg.obj;
				status = obj.getInteger("status");
				// On status 0, opens the order screen with the same extras as onSendOrder's direct
				// path; otherwise it shows the server message.
				if (status == 0) {
					Intent intent = new Intent(getContext(), OrderAgainActivity.class);
					intent.putExtra("type", LXUtils.checkOrderType(input_type));
					intent.putExtra("game", input_game);
					intent.putExtra("hunter_id", account_id);
					intent.putExtra("dispatch_id", input_dispatch_id);
					intent.putExtra("from", page_source);
					startActivity(intent);
				} else {
					ToastUtils.toastShort(obj.getString("message"));
				}
				break;
		}
	}

	/**
	 * Card adapter callback that starts an order; it stops with a toast when either ban flag
	 * equals "banned". A card of type "hunter" maps to "score" and any other type to "play", which
	 * then passes through LXUtils.checkOrderType. A missing is_listened counts as "N" and goes
	 * through checkAppointment first. A hunter card with is_listened "Y" opens OrderAgainActivity
	 * right away with input_type "score".
	 */
	@Override
	public void onSendOrder(JSONObject data) {
		if ("banned".equals(ban_status) || "banned".equals(be_banned_status)) {
			ToastUtils.toastShort("由于拉黑限制，无法下单");
			return;
		}
		input_type = "hunter".equals(JsonUtils.getJsonString(data, "type")) ? "score" : "play";
		input_game = JsonUtils.getJsonString(data, "game");
		if ("N".equals(JsonUtils.getJsonString(data, "is_listened", "N"))) {
			//检查预约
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
	}

	/**
	 * Holds the fragment weakly so queued messages don't keep it alive; messages arriving after it
	 * is detached or collected are dropped.
	 */
	private static class UIHndler extends Handler {
		WeakReference<FragmentInfoNormal> fragmentRef;

		public UIHndler(FragmentInfoNormal fragment) {
			this.fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			FragmentInfoNormal fragment = fragmentRef.get();
			if (fragment != null && fragment.isAdded()) {
				fragment.handler(msg);
			}
		}
	}
}
