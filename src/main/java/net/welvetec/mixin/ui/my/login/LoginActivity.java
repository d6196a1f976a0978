/*
 * Runs the login screen, which offers one-key login, phone login and WeChat, QQ and Weibo login,
 * and every one of these paths is blocked until the agreement box (is_read) is ticked. One-key
 * login gets a token through ChuangLanUtils and posts it in loginRequest; social login goes
 * through UMShareAPI to authListener, which saves the platform tokens and calls login_socialite.
 * Server replies come back on UIHndler, which passes them to handler(Message), and that method
 * branches on the message code. The forced-upgrade check uses three fields together:
 * object_data_update, force_count and onToGranted. handler(Message) sets the first,
 * checkUpdateDialog sets the last, and onResume reads all three.
 */
package net.welvetec.mixin.ui.my.login;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;
import java.util.Map;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.ActivityContainer;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.Constants;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.ActivityRule;
import net.welvetec.mixin.dialog.DialogForceLogout;
import net.welvetec.mixin.dialog.DialogUpdata;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.my.setup.EnvironmentActivity;
import net.welvetec.mixin.ui.start.MainActivity;
import net.welvetec.mixin.utils.ChuangLanUtils;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.CountDownTimerUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.Logs;
import net.welvetec.mixin.utils.PermissionSetUtil;
import net.welvetec.mixin.utils.SharedPreferencesUtil;
import net.welvetec.mixin.utils.SoftKeyBoardListener;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.TouristUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity {

	@BindView(R.id.im_read)
	ImageView im_read;
	@BindView(R.id.btn_login)
	TextView btn_login;
	@BindView(R.id.btn_login_quick)
	ImageButton btn_login_quick;
	@BindView(R.id.tv_login_quick)
	TextView tv_login_quick;
	@BindView(R.id.btn_login_mobile)
	ImageButton btn_login_mobile;
	@BindView(R.id.tv_login_mobile)
	TextView tv_login_mobile;
	@BindView(R.id.btn_login_wx)
	ImageButton btn_login_wx;
	@BindView(R.id.btn_login_qq)
	ImageButton btn_login_qq;
	@BindView(R.id.btn_login_wb)
	ImageButton btn_login_wb;
	@BindView(R.id.ll_login_mx)
	LinearLayout ll_login_mx;
	@BindView(R.id.ll_login_hw)
	LinearLayout ll_login_hw;
	@BindView(R.id.ll_bottom)
	LinearLayout ll_bottom;

	@BindView(R.id.tv_environment)
	TextView tv_environment;
	/**
	 * Static, so one dialog is shared by every instance; showUpdateDialog builds it once, and
	 * later calls reuse it with its first payload until dismissDialog clears the reference.
	 */
	private static DialogUpdata dialogUpdata = null;
	/**
	 * The WeChat and Weibo tokens and the QQ token below are kept from the authorization callback
	 * so that a "not bound" reply can forward them to BindMobileActivity.
	 */
	String wx_accessToken = "";
	String wx_openid = "";
	String wx_union_id = "";
	String QQ_token;
	String wb_token = "";
	String wb_uid = "";
	/**
	 * Upgrade payload from the version reply; onResume enforces a forced upgrade only while this
	 * is non-null and its is_upgrade is 1.
	 */
	private JSONObject object_data_update;
	/**
	 * Counts onResume passes during a forced upgrade; it is never reset, so the two exit checks in
	 * onResume add to the same total.
	 */
	private int force_count = 0;
	/**
	 * Set when the permission helper sends the user off to grant access; onResume reads it and
	 * clears it on the next resume.
	 */
	boolean onToGranted = false;
	private CountDownTimerUtils mCountDownTimerUtils = null;
	/**
	 * Starts unticked on each launch, so the user must tick the box again before any login works.
	 */
	private boolean is_read = false;
	//QQ、微信、微博登录时性别数据
	String input_sex = "";

	/**
	 * Comes from the launching intent's "loginType" extra and is passed on to lxLogin_storage and
	 * BindMobileActivity; goHome acts only when it is "logout".
	 */
	private String login_type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		StatusBarUtil.setWhiteStatus(this);
		LxRequest.getInstance().firstOpenApp(weak.get());
		//0.置空TOKEN
		SharedPreferencesUtil.setPrefString(weak.get(), "liexiang_token", "");
		// 规则协议
		if (SharedPreferencesUtil.getPrefBoolean(this, "is_first_in_app", true)) {
			// 是第一次进入app
			//打开规则弹窗
			a(ActivityRule.class);
		} else {
			getVersion();
		}

		// Read after the rule and version branch above; it is only needed later, by replies and
		// back-key handling.
		login_type = LXUtils.getIntentString(getIntent(), "loginType");


		//切换环境按钮
		if (LXUtils.isTestEnvironment()) {
			// The environment switch is shown only in test builds.
			tv_environment.setVisibility(View.VISIBLE);
		} else {
			tv_environment.setVisibility(View.GONE);
		}
		//设置协议选择
		setRead();
		//设置一键登录状态
		setLoginQuickStatus();
		//通知关闭主页
		EventBus.getDefault().post(new IEvent("event_close_main", ""));

		// Exactly one of the two login button groups is visible, chosen by the build flavour
		// check.
		if (LXUtils.isMixin()) {
			ll_login_mx.setVisibility(View.VISIBLE);
			ll_login_hw.setVisibility(View.GONE);
		} else {
			ll_login_hw.setVisibility(View.VISIBLE);
			ll_login_mx.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		//被其他地方登录后退出当前账号
		if (Constants.IS_LOGIN_BY_OTHER) {
			// The flag is cleared before acting, so the forced-logout notice appears once per
			// kick-out and not on every later onStart.
			Constants.IS_LOGIN_BY_OTHER = false;
			b(DialogForceLogout.class, android.R.anim.fade_in);
		}
		if (Constants.IS_LOGIN_BY_BANED) {
			// Same pattern for a banned account: clear the flag first, then log out once.
			Constants.IS_LOGIN_BY_BANED = false;
			LXUtils.lxLogout(weak.get(), "");
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//取消定时器
		if (null != mCountDownTimerUtils) {
			// Cancelled and nulled so no timer tick runs on a destroyed screen.
			mCountDownTimerUtils.cancle();
			mCountDownTimerUtils = null;
		}
		SoftKeyBoardListener.get().release();
		// Drops queued server replies so handler(Message) never runs after destruction.
		handler.removeCallbacksAndMessages(null);

		// Closes the one-key authorization page in case it is still open over this screen.
		ChuangLanUtils.get().closeClActivity();
	}

	public void click(View view) {
		// Rapid repeated taps are ignored, which keeps a login request from being sent twice.
		if (ClickUtils.isFastClick()) {
			return;
		}
		switch (view.getId()) {
			case R.id.tv_environment:// 环境选择
				a(EnvironmentActivity.class);
				break;

			case R.id.im_read:// 协议
				is_read = !is_read;
				setRead();
				break;

			case R.id.tv_country_no: // 选则国家
				startActivityForResult(new Intent(weak.get(), CountryChooseActivity.class), 8989);
				break;
			case R.id.btn_login_quick: //快速登录
			case R.id.tv_login_quick:
				if (!is_read) {
					ToastUtils.toastShort("请勾选同意《用户协议》和《隐私条款》");
					return;
				}
				if(!Constants.IS_CAN_FAST_LOGIN){
					ToastUtils.toastShort("一键登录失败，您可以尝试其他方式登录");
					return;
				}
				LoginQuick(false);
				break;
			case R.id.btn_login_mobile: //手机号登录
			case R.id.tv_login_mobile:
				if (!is_read) {
					ToastUtils.toastShort("请勾选同意《用户协议》和《隐私条款》");
					return;
				}
				a(LoginMobileActivity.class);
				break;
			// Takes the one-key path when the device supports it and the phone screen otherwise;
			// the gender is cleared so a value from an earlier social login is not sent with this
			// one.
			case R.id.btn_login://手机号注册登录
				if (!is_read) {
					ToastUtils.toastShort("请勾选同意《用户协议》和《隐私条款》");
					return;
				}
				this.input_sex = "";
				if(Constants.IS_CAN_FAST_LOGIN){
					LoginQuick(false);
				}else{
					a(LoginMobileActivity.class);
				}
				break;
			case R.id.btn_login_wx:// 微信登录
				if (!is_read) {
					ToastUtils.toastShort("请勾选同意《用户协议》和《隐私条款》");
					return;
				}
				UMShareAPI.get(weak.get()).getPlatformInfo(weak.get(), SHARE_MEDIA.WEIXIN, authListener);
				break;
			case R.id.btn_login_wb:// 微博登录
				if (!is_read) {
					ToastUtils.toastShort("请勾选同意《用户协议》和《隐私条款》");
					return;
				}
				// Weibo is checked for installation up front, while a missing WeChat or QQ is
				// reported later through authListener.onError.
				boolean WeiBo_intall = UMShareAPI.get(weak.get()).isInstall(weak.get(), (SHARE_MEDIA.SINA));
				if (!WeiBo_intall) {
					ToastUtils.toastShort("请安装微博客户端再进行登录");
					return;
				}
				UMShareAPI.get(weak.get()).getPlatformInfo(weak.get(), SHARE_MEDIA.SINA, authListener);
				break;
			case R.id.btn_login_qq:// QQ登录
				if (!is_read) {
					ToastUtils.toastShort("请勾选同意《用户协议》和《隐私条款》");
					return;
				}
				UMShareAPI.get(weak.get()).getPlatformInfo(weak.get(), SHARE_MEDIA.QQ, authListener);
				break;
			case R.id.tv_login_yhxy:// 用户协议
				LXUtils.goH5(weak.get(), "用户协议", WebUrl.H5_USER_PROTOCOL, -1);
				break;
			case R.id.tv_login_ys:// 隐私条款
				LXUtils.goH5(weak.get(), "隐私条款", WebUrl.H5_USER_DISCLAIMER, -1);
				break;
			default:
				break;
		}
	}

	//设置协议勾选状态
	private void setRead() {
		// Only swaps the checkbox image; the actual gate is is_read itself.
		if (is_read) {
			im_read.setImageResource(R.drawable.ic_checked_red);
		} else {
			im_read.setImageResource(R.drawable.ic_check_not);
		}
	}

	/**
	 * isLoginMobile only decides whether a failure falls back to the phone screen; the calls shown
	 * pass false, so a failure only shows a toast.
	 */
	private void LoginQuick(boolean isLoginMobile) {

		// On an emulator it returns silently with no message.
		if (LXUtils.isAndroidSimulator(weak.get()))return;

		// The theme config has to be set before openClActivity so the authorization page uses it.
		OneKeyLoginManager.getInstance().setAuthThemeConfig(ChuangLanUtils.get().getCJLoginConfig(weak.get()), null);
		//开启授权页面
		ChuangLanUtils.get().openClActivity(new ChuangLanUtils.OnGetClTokenListener() {
			@Override
			public void goBack() {
				ChuangLanUtils.get().closeClActivity();
			}

			@Override
			public void getSuccess(String token) {
				// The token is stored in the field first because loginRequest reads cl_token
				// rather than taking it as a parameter.
				cl_token = token;
				loginRequest();
			}

			@Override
			public void goFail() {
				if (isLoginMobile){
					a(LoginMobileActivity.class);
				}
				ToastUtils.toastShort("一键登录失败，您可以尝试其他方式登录");

			}
		});
	}


	//设置一键登录的状态
	private void setLoginQuickStatus() {
		// With one-key available, btn_login becomes the one-key button and a separate phone-login
		// button is shown; without it, btn_login leads to the phone screen, so that button is
		// hidden.
		if (Constants.IS_CAN_FAST_LOGIN){
			btn_login.setText("本机号码一键登录");
			btn_login_mobile.setVisibility(View.VISIBLE);
			tv_login_mobile.setVisibility(View.VISIBLE);
			btn_login_quick.setVisibility(View.GONE);
			tv_login_quick.setVisibility(View.GONE);
		}else {
			btn_login.setText("手机号注册/登录");
			btn_login_mobile.setVisibility(View.GONE);
			tv_login_mobile.setVisibility(View.GONE);
			btn_login_quick.setVisibility(View.VISIBLE);
			tv_login_quick.setVisibility(View.GONE);
		}
	}

	/**
	 * Asks for one location fix and stores it as "lat,lng" under "location", for example latitude
	 * 31.2 and longitude 121.5 are stored as "31.2,121.5"; a null location or any error code
	 * stores nothing.
	 */
	private void requestLocation() {
		// 发起单次定位
		LXUtils.startTcLocaion(weak.get(), new TencentLocationListener() {
			@Override
			public void onLocationChanged(TencentLocation location, int error, String reason) {
				// 位置发生变化或状态发生变化时将会回调本方法
				if (location == null) {
					return;
				}
				if (error == TencentLocation.ERROR_OK) {
					String location_str = location.getLatitude() + "," + location.getLongitude();
					SharedPreferencesUtil.setPrefString(weak.get(), "location", location_str);
					Logs.tag("location success, longitude:" + location.getLongitude());

				} else {
					Logs.tag("location Error, ErrCode:" + error + ", reason:" + reason);
				}
			}

			@Override
			public void onStatusUpdate(String name, int status, String desc) {
			}
		});
	}

	private void checkUpdateDialog(final JSONObject object_data) {
		// Only a granted permission shows the dialog; on a refusal of a forced upgrade (is_upgrade
		// 1) the cached system_info is cleared and the app exits, while a refusal of an optional
		// upgrade does nothing.
		PermissionSetUtil.applyPermissionUpdate(weak.get(), new PermissionSetUtil.OnInterfaceListener() {
			@Override
			public void onGranted() {
				showUpdateDialog(object_data);
			}

			@Override
			public void onUnGranted() {
				if (JsonUtils.getJsonInteger(object_data, "is_upgrade") == 1) {
					SharedPreferencesUtil.setPrefString(weak.get(), "system_info", "");
					ActivityContainer.getInstance().exit();
				}
			}

			@Override
			public void onToGranted() {
				// Marks that the user went to grant the permission, so onResume can check again
				// when they come back.
				onToGranted = true;
			}
		});
	}

	final void showUpdateDialog(final JSONObject object_data) {
		// Built only once; a new payload has no effect until dismissDialog has cleared the static
		// reference.
		if (dialogUpdata == null) {
			dialogUpdata = new DialogUpdata(LXUtils.getParent(weak.get()), object_data);
		}
		// A finishing activity is skipped so the dialog is not shown over a window that is going
		// away.
		if (dialogUpdata != null && !this.isFinishing()) {
			dialogUpdata.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计，登录页
		MobclickAgent.onPageStart("page_dengluye");
		MobclickAgent.onResume(this);

		//强制升级时检查权限
		if (null != object_data_update && object_data_update.getInteger("is_upgrade") == 1) {
			if (!PermissionSetUtil.checkPermissionUpdate(weak.get())) {
				//弹出强制提示
				force_count++;
				if (force_count > 3) {
					SharedPreferencesUtil.setPrefString(weak.get(), "system_info", "");
					ActivityContainer.getInstance().exit();
				} else {
					showUpdateDialog(object_data_update);
				}
			} else {
				if (onToGranted) {
					onToGranted = false;
					force_count++;
					if (force_count >= 3) {
						SharedPreferencesUtil.setPrefString(weak.get(), "system_info", "");
						ActivityContainer.getInstance().exit();
					} else {
						checkUpdateDialog(object_data_update);
					}
				}

			}

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("page_dengluye");
		MobclickAgent.onPause(this);
	}

	/**
	 * 升级检测
	 */
	public void getVersion() {
		// The flag is cleared after the request, so the check runs once each time the flag is set
		// and does not repeat on every later call.
		if (Constants.IS_RE_SHOW_UPDATE_LOGIN) {
			org.json.JSONObject object = new org.json.JSONObject();
			try {
				// The request body is {"version": installed versionName}, and the reply is handled
				// in handler(Message).
				object.put("version", getCurrentVersionName());
			} catch (org.json.JSONException e) {
				e.printStackTrace();
			}
			LxRequest.getInstance().request(weak.get(), WebUrl.SUNDRY_HOME_VERSION, object, handler, 4, false, "");
			Constants.IS_RE_SHOW_UPDATE_LOGIN = false;
		}

	}

	String cl_token = "";

	/**
	 * 创蓝一键登陆
	 */
	public void loginRequest() {
		// Sends cl_token, platform "android" and the Android device id to the one-key login
		// endpoint, and the reply goes back through handler.
		org.json.JSONObject object = new org.json.JSONObject();
		try {
			object.put("cl_token", cl_token);
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}

		try {
			object.put("platform", "android");
			object.put("device_id", LXUtils.getAndroidId(weak.get()));
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}


		LxRequest.getInstance().request(weak.get(), WebUrl.USER_AUTH_LOGIN, object, handler, 6, true, "");

	}

	/**
	 * EventBus通信
	 */
	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(IEvent iEvent) {
		// Both close events simply finish this screen.
		if (iEvent.getType().equals("event_bus_close_login")) {
			finish();
		}

		if (iEvent.getType().equals("welcome_login_finish")) {
			//关闭登录页
			finish();
		}
		// Comes after the rules are accepted on first launch and starts the version check that
		// onCreate skipped.
		if (iEvent.getType().equals("EVENT_READ_RULE")) {
			//升级检测
			getVersion();
		}

		//悬浮窗的设置、广播、匹配按钮事件
		onFloatEvent(iEvent);
		//匹配成功界面
		onMatchEvent(iEvent);
	}

	/**
	 * Handler接收消息
	 */
	private void handler(final Message message) {
		switch (message.what) {
			case 2117://升级版本
				// message.obj is cast to a fastjson object; a status of 0 means success.
				JSONObject object = (JSONObject) message.obj;
				if (object.getInteger("status") == 0) {
					//升级对话框
					JSONObject data_object = object.getJSONObject("data");
					// Kept so onResume can keep enforcing a forced upgrade after the dialog is
					// closed.
					object_data_update = data_object;
					checkUpdateDialog(data_object);
				}
				break;
			case 2116://微信登录
				JSONObject object_weixin = (JSONObject) message.obj;
				if (object_weixin.getInteger("status") == 0) {
					JSONObject data_object_wx = object_weixin.getJSONObject("data");
					//保存登录的用户信息
					LXUtils.lxLogin_storage(weak.get(), data_object_wx, input_sex, login_type);

				} else if (object_weixin.getInteger("status") == 10001) {
					//非绑定手机号提示
					ToastUtils.toastShort(object_weixin.getString("message"));
					Intent intent = new Intent(weak.get(), BindMobileActivity.class);
					intent.putExtra("socialite_type", "weixin");
					intent.putExtra("qq_access_token", "");
					intent.putExtra("wx_access_token", wx_accessToken);
					intent.putExtra("wx_open_id", wx_openid);
					intent.putExtra("wx_union_id", wx_union_id);
					intent.putExtra("wb_token", "");
					intent.putExtra("wb_uid", "");
					intent.putExtra("loginType", login_type);//logout/ 登录的类型
					intent.putExtra("gender", input_sex);

					startActivity(intent);
				} else {
					ToastUtils.toastShort(object_weixin.getString("message"));
				}
				break;
			case 2115: //QQ登录
				JSONObject object_qq_login = (JSONObject) message.obj;
				if (object_qq_login.getInteger("status") == 0) {
					JSONObject data_object_qq = object_qq_login.getJSONObject("data");
					//保存登录的用户信息
					LXUtils.lxLogin_storage(weak.get(), data_object_qq, input_sex, login_type);
				} else if (object_qq_login.getInteger("status") == 10001) {
					//非绑定手机号提示

					ToastUtils.toastShort(object_qq_login.getString("message"));
					Intent intent = new Intent(weak.get(), BindMobileActivity.class);
					intent.putExtra("socialite_type", "qq");
					intent.putExtra("qq_access_token", QQ_token);
					intent.putExtra("wx_access_token", "");
					intent.putExtra("wx_open_id", "");
					intent.putExtra("wx_union_id", "");
					intent.putExtra("wb_token", "");
					intent.putExtra("wb_uid", "");
					intent.putExtra("loginType", login_type);//logout/ 登录的类型
					intent.putExtra("gender", input_sex);

					startActivity(intent);
				} else {
					ToastUtils.toastShort(object_qq_login.getString("message"));
				}
				break;
			case 2119: {//创蓝登录
				JSONObject object_anto = (JSONObject) message.obj;
				if (object_anto.getInteger("status") == 0) {
					// One-key login passes a null gender, because no social profile exists for it.
					JSONObject data_object_cl = object_anto.getJSONObject("data");
					//保存登录的用户信息
					LXUtils.lxLogin_storage(weak.get(), data_object_cl, null, login_type);

				} else {
					ToastUtils.toastShort(object_anto.getString("message"));
					//一键登录失败，注销登录页面
					ChuangLanUtils.get().closeClActivity();
				}
			}
			break;
			case 2120://微博登录
				JSONObject object_wb = (JSONObject) message.obj;
				if (object_wb.getInteger("status") == 0) {
					JSONObject data_object_wb = object_wb.getJSONObject("data");
					//保存登录的用户信息
					LXUtils.lxLogin_storage(weak.get(), data_object_wb, input_sex, login_type);
				} else if (object_wb.getInteger("status") == 10001) {

					//非绑定手机号提示
					ToastUtils.toastShort(object_wb.getString("message"));
					Intent intent = new Intent(weak.get(), BindMobileActivity.class);
					intent.putExtra("socialite_type", "weibo");
					intent.putExtra("qq_access_token", "");
					intent.putExtra("wx_access_token", "");
					intent.putExtra("wx_open_id", "");
					intent.putExtra("wx_union_id", "");
					intent.putExtra("wb_token", wb_token);
					intent.putExtra("wb_uid", wb_uid);
					intent.putExtra("loginType", login_type);//logout/ 登录的类型
					intent.putExtra("gender", input_sex);

					startActivity(intent);
				} else {
					ToastUtils.toastShort(object_wb.getString("message"));
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 获取版本号
	 */
	public String getCurrentVersionName() {
		// This fallback is returned if the package lookup fails.
		String name = "1.0.0";

		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			name = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return name;
	}

	/**
	 * 获取升级Dialog对象
	 */
	public static DialogUpdata getDialog() {
		return dialogUpdata;
	}

	/**
	 * 关闭升级dialog
	 */
	public static void dismissDialog() {
		// Only clears the static reference and does not dismiss the dialog itself; the next
		// showUpdateDialog builds a new one with the current payload.
		dialogUpdata = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the share SDK so it can deliver the authorization outcome to
		// authListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 友盟授权回调
	 */
	UMAuthListener authListener = new UMAuthListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {
			Logs.tag("第三方登录onStart");
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			Logs.tag("第三方登录onComplete platform= " + platform.toString());
			// A null data map ends the callback with no message to the user.
			if (data == null){
				return;
			}
			Logs.tag("第三方登录onComplete data= " + data.keySet());
			if (platform.equals(SHARE_MEDIA.WEIXIN)) {
				//微信授权成功
				data.put("platform", "weixin");
				input_sex = data.get("gender");
				wx_accessToken = data.get("accessToken");
				wx_openid = data.get("openid");
				wx_union_id = data.get("uid");//unionid
				// WeChat login needs both the access token and the openid; the "uid" value is sent
				// as the union id.
				if (StringUtil.isNotNull(wx_accessToken) && StringUtil.isNotNull(wx_openid)) {
					//微信登录接口
					LxRequest.getInstance().login_socialite(weak.get(), handler, "weixin", "login", "", "", "", "", "", wx_openid, wx_accessToken, wx_union_id, "", "", "", 3, true);
				} else {
					ToastUtils.toastShort("请重新授权");
				}
			} else if (platform.equals(SHARE_MEDIA.QQ)) {
				//QQ授权成功
				data.put("platform", "qq");
				//性别
				input_sex = data.get("gender");
				QQ_token = data.get("accessToken");
				// QQ needs only the access token.
				if (StringUtil.isNotNull(QQ_token)) {
					LxRequest.getInstance().login_socialite(weak.get(), handler, "qq", "login", "", "", "", QQ_token, "", "", "", "", "", "", "", 2, true);
				} else {
					ToastUtils.toastShort("请重新授权");
				}
			} else if (platform.equals(SHARE_MEDIA.SINA)) {
				Logs.tag("data =" + data.keySet());
				//微博授权成功
				data.put("platform", "weibo");
				input_sex = data.get("gender");
				wb_token = data.get("accessToken");
				wb_uid = data.get("uid");
				// Weibo needs a token; its uid is sent along even if it is empty.
				if (StringUtil.isNotNull(wb_token)) {
					LxRequest.getInstance().login_socialite(weak.get(), handler, "weibo", "login", "", "", "", "", "", "", "", "", wb_token, wb_uid, "", 7, true);
				} else {
					ToastUtils.toastShort("请重新授权");
				}
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			// For WeChat and QQ, only errors whose message contains "2008" produce a toast, and
			// all other errors pass silently.
			if (platform.equals(SHARE_MEDIA.WEIXIN) || platform.equals(SHARE_MEDIA.QQ)) {
				//如果没有安装 qq 和微信进入这里
				if (t.getMessage().contains("2008")) {
					ToastUtils.toastShort("没有安装应用,请安装后重试");
				}
			} else {
				ToastUtils.toastShort("授权失败");
				Logs.tag("授权失败:" + t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			// Cancelling Weibo shows nothing; only WeChat and QQ report it.
			if (platform.equals(SHARE_MEDIA.WEIXIN) || platform.equals(SHARE_MEDIA.QQ)) {
				ToastUtils.toastShort("取消授权");
				Logs.tag("取消授权");
			}
		}
	};

	//双击退出
	private long firstTime, secondTime, spaceTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		String currentActitiy = getClass().getSimpleName();
		// The simple-name check applies only to this exact class, so subclasses fall through to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && currentActitiy.equals("LoginActivity")) {
			// A visitor is sent back home instead of leaving the app.
			if (TouristUtils.get().isVisitor) {
				goHome();
				//关闭登录页面
				finish();
				return true;
			}
			firstTime = System.currentTimeMillis();
			spaceTime = firstTime - secondTime;
			secondTime = firstTime;
			// Trace: a press at 10000 ms with secondTime 0 gives a gap of 10000, so only the toast
			// shows; a press at 11500 gives a gap of 1500, so every activity is closed.
			if (spaceTime > 2000) {
				ToastUtils.toastLong(weak.get(), "点击第二次退出");
				return false;
			} else {
				ActivityContainer.getInstance().exit();
			}
		}

		// Back presses that reach this point get a fade transition before the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
			//结束动画
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		return super.onKeyDown(keyCode, event);
	}

	private void goHome() {
		// Nothing happens for any other login_type, and the caller still finishes this screen.
		if (login_type.equals("logout")) {
			//结束主页面
			EventBus.getDefault().post(new IEvent("event_bus_logout_refresh", null));
			//重启主页
			Intent intent_home = new Intent(weak.get(), MainActivity.class);
			intent_home.putExtra("type", "go_home");
			startActivity(intent_home);

		}
	}

	/**
	 * Passed as the reply target for every request made on this screen.
	 */
	Handler handler = new UIHndler(this);

	/**
	 * Static with a weak reference, so queued messages do not keep the activity alive; a message
	 * that arrives after the activity has been collected is dropped.
	 */
	private static class UIHndler extends Handler {
		WeakReference<LoginActivity> activityRef;

		public UIHndler(LoginActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoginActivity activity = activityRef.get();
			if (activity != null) {
				activity.handler(msg);
			}
		}
	}
}
