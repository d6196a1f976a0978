/*
 * Shows a share card built from the intent's "data" JSON and lets the user add a message before
 * confirming. onCreate copies type and the JSON values into string fields, reading the profile
 * values only when from_type is "info". initView then picks one of three card layouts from
 * from_type. Confirming finishes the screen and broadcasts type, from_type and the trimmed message
 * on EventBus as an "onShareInfo" event. An emoji panel in layout opens and closes from its
 * button, also closes on a tap or the back key, and inserts chosen emoji into the input through
 * onEmojiSelected.
 */
package net.welvetec.mixin.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.business.session.emoji.EmoticonPickerView;
import com.netease.nim.uikit.business.session.emoji.IEmoticonSelectedListener;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.SoftKeyBoardListener;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;

/*
* 分享卡片弹窗
* */
public class PopupShareInfo extends BaseActivity implements IEmoticonSelectedListener
{

	@BindView(R.id.iv_avatar)
	ImageView iv_avatar;
	@BindView(R.id.tv_nickname)
	TextView tv_nickname;
	@BindView(R.id.tv_description)
	TextView tv_description;
	@BindView(R.id.ll_info)
	LinearLayout ll_info;
	@BindView(R.id.tv_username)
	TextView tv_username;
	@BindView(R.id.ll_badge)
	LinearLayout ll_badge;
	@BindView(R.id.ll_sex)
	LinearLayout ll_sex;
	@BindView(R.id.iv_sex)
	ImageView iv_sex;
	@BindView(R.id.tv_age)
	TextView tv_age;
	@BindView(R.id.ll_vip)
	RelativeLayout ll_vip;
	@BindView(R.id.iv_vip)
	ImageView iv_vip;
	@BindView(R.id.tv_vip)
	TextView tv_vip;
	@BindView(R.id.iv_logo)
	ImageView iv_logo;
	@BindView(R.id.ed_input)
	EditText ed_input;
	@BindView(R.id.tv_dialog_cancel)
	TextView tv_dialog_cancel;
	@BindView(R.id.tv_dialog_sure)
	TextView tv_dialog_sure;
	@BindView(R.id.layout)
	FrameLayout layout;
	@BindView(R.id.emojis_view)
	EmoticonPickerView emojis_view;

	/**
	 * Still empty when initView runs, so the buttons keep their layout text unless these are set
	 * before it.
	 */
	private String sure = "";
	private String cancel = "";
	private String type = "", from_type="", avatar="", nickname="", title="", description="", username = "", logo="", sex="", age="", vip_thumb="", vip_badge="";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		StatusBarUtil.transparencyBar(this);
		setContentView(R.layout.dialog_share_info);
		ButterKnife.bind(this);
		type = LXUtils.getIntentString(getIntent(), "type");
		String data = LXUtils.getIntentString(getIntent(), "data");
		// With no data every field stays empty, and initView falls through to the plain
		// description card.
		if(StringUtil.isNotNull(data)){
			JSONObject json = JsonUtils.parseJsonObject(data);
			from_type = JsonUtils.getJsonString(json, "from_type");
			avatar = JsonUtils.getJsonString(json, "avatar");
			nickname = JsonUtils.getJsonString(json, "nickname");
			title = JsonUtils.getJsonString(json, "title");
			description = JsonUtils.getJsonString(json, "description");
			logo = JsonUtils.getJsonString(json, "logo");
			if("info".equals(from_type)){
				username = JsonUtils.getJsonString(json, "username");
				sex = JsonUtils.getJsonString(json, "sex");
				age = JsonUtils.getJsonString(json, "age");
				vip_thumb = JsonUtils.getJsonString(json, "vip_thumb");
				vip_badge = JsonUtils.getJsonString(json, "vip_badge");
			}
		}
		initView();
	}

	private void initView()
	{
		layout.setVisibility(View.GONE);
		if(StringUtil.isNotNull(sure)){
			tv_dialog_sure.setText(sure);
		}
		if(StringUtil.isNotNull(cancel)){
			tv_dialog_cancel.setText(cancel);
		}
		//头像
		LXUtils.setImageCircle(weak.get(), LXUtils.convertUrl(avatar, 40, true), R.mipmap.ic_register_avatar_male_s, iv_avatar);
		//昵称
		tv_nickname.setText(nickname);
		//个人名片
		if("info".equals(from_type)){
			tv_description.setVisibility(View.GONE);
			ll_info.setVisibility(View.VISIBLE);
			tv_username.setText("[个人名片]"+username);
			// The badge row shows when sex or vip_thumb is present; age falls back to 0 when it is
			// not a number.
			if(StringUtil.isNotNull(sex) || StringUtil.isNotNull(vip_thumb)){
				ll_badge.setVisibility(View.VISIBLE);
				//性别年龄
				ViewUtils.checkSexAge(ll_sex, iv_sex, tv_age, sex, LXUtils.getInteger(age, 0));
				//vip
				ViewUtils.checkVip(weak.get(), ll_vip, iv_vip, tv_vip, vip_thumb, vip_badge);
			}else{
				ll_badge.setVisibility(View.GONE);
			}
		}else if("post".equals(from_type)){
			//动态
			tv_description.setVisibility(View.VISIBLE);
			ll_info.setVisibility(View.GONE);
			// For example, title "A" and description "B" give "[A]：B".
			tv_description.setText("["+title+"]："+description);
		}else{
			tv_description.setVisibility(View.VISIBLE);
			ll_info.setVisibility(View.GONE);
			tv_description.setText(description);
		}
		//logo
		if(StringUtil.isNull(logo)){
			LXUtils.setImageCircle(weak.get(), R.mipmap.ic_launcher, iv_logo);
		}else{
			LXUtils.setImageCircle(weak.get(), LXUtils.convertUrl(logo, 40, true), R.mipmap.ic_launcher, iv_logo);
		}
	}

	@OnClick({ R.id.layout, R.id.tv_dialog_cancel, R.id.tv_dialog_sure, R.id.iv_emojis})
	public void onClick(View v){
		switch (v.getId()){
			case R.id.layout:
				hideEmojiLayout();
				break;
			case R.id.tv_dialog_cancel:
				finish();
				break;
			case R.id.tv_dialog_sure:
				// The event carries the type and from_type received from the intent alongside the
				// trimmed input, so a listener can tell which share it answers.
				finish();
				JSONObject json = new JSONObject();
				json.put("type", type);
				json.put("from_type", from_type);
				json.put("input", ed_input.getText().toString().trim());
				EventBus.getDefault().post(new IEvent("onShareInfo",  json));
				break;
			case R.id.iv_emojis:
				showEmoji();
				break;
		}
	}

	/*****
	 * 表情
	 */
	protected Handler handler = new Handler();

	private void showEmoji(){
		if(layout.getVisibility() == View.GONE){
			showEmojiLayout();
		}else{
			hideEmojiLayout();
		}
	}

	private void showEmojiLayout(){
		SoftKeyBoardListener.get().hintKbTwo(weak.get());
		ed_input.requestFocus();
		// The panel is set visible now and again after 200 ms by showEmojiRunnable;
		// hideEmojiLayout cancels that pending call so a quick close is not undone.
		handler.postDelayed(showEmojiRunnable, 200);
		layout.setVisibility(View.VISIBLE);
		emojis_view.show(this);
	}
	private Runnable showEmojiRunnable  = new Runnable(){
		@Override
		public void run() {
			layout.setVisibility(View.VISIBLE);
		}
	};

	private void hideEmojiLayout(){
		handler.removeCallbacks(showEmojiRunnable);
		layout.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// With the panel open, back only closes it and is consumed; otherwise the screen
			// finishes and super also sees the key.
			if (layout.getVisibility() == View.GONE) {
				finish();
			}else{
				hideEmojiLayout();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Releases the keyboard helper that showEmojiLayout uses.
		SoftKeyBoardListener.get().release();
	}

	@Override
	public void finish(){
		super.finish();
		overridePendingTransition(0,android.R.anim.fade_out);
	}

	@Override
	public void onEmojiSelected(String key) {
		Editable mEditable = ed_input.getText();
		// The picker's delete key becomes a delete key event, so the editor handles it as it would
		// a hardware delete.
		if(key.equals("/DEL")) {
			ed_input.dispatchKeyEvent(new KeyEvent(
					KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
			return;
		}

		int start = ed_input.getSelectionStart();
		int end = ed_input.getSelectionEnd();
		// A negative selection index, e.g. -1 when the field has no cursor, becomes 0, so the
		// emoji key is inserted at the start instead of throwing.
		start = (start < 0 ? 0 : start);
		end = (end < 0 ? 0 : end);
		// 插入代表表情的字符串
		mEditable.replace(start, end, key);
	}

	@Override
	public void onStickerSelected(String categoryName, String stickerName) {
	}
}
