/*
 * Walks captcha login through LoginActivity, LoginMobileActivity and LoginCaptchaActivity with
 * AppHarness's tap and next. The BackendServer from AppHarness hands out, through captcha(mobile),
 * the code it issued for a number. toCaptcha() takes the first three tests up to the code screen,
 * and on the way checks that login is refused until the agreement box is ticked. Afterwards the
 * tests read liexiang_token through token(). Where a token exists, they ask the backend's
 * user/profile/detail_v2 which account it belongs to. The last test signs in through AppHarness,
 * then logs the same IM account in again to trigger the sign-out.
 */
package net.welvetec.mixin.account;

import static net.welvetec.mixin.AppHarness.next;
import static net.welvetec.mixin.AppHarness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import net.welvetec.mixin.AppHarness;
import net.welvetec.mixin.R;
import net.welvetec.mixin.dialog.DialogForceLogout;
import net.welvetec.mixin.server.BackendServer;
import net.welvetec.mixin.ui.my.login.LoginActivity;
import net.welvetec.mixin.ui.my.login.LoginCaptchaActivity;
import net.welvetec.mixin.ui.my.login.LoginMobileActivity;
import net.welvetec.mixin.ui.my.login.RegisterActivity;
import net.welvetec.mixin.ui.start.MainActivity;
import net.welvetec.mixin.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Login by captcha through the screens: a new user registers, a known user goes straight in, a wrong code stays; and
 * a user whose IM account logs in elsewhere is signed out to the login screen with its notice.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Set in setUp; its captcha(mobile) supplies the code each flow types in.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.backend();
        // the agreement was read on an earlier start
        SharedPreferencesUtil.setPrefBoolean(RuntimeEnvironment.getApplication(), "is_first_in_app", false);
    }

    /**
     * Gives "" rather than null when nothing is stored, so the tests use "" to mean signed out.
     */
    private static String token() {
        return SharedPreferencesUtil.getPrefString(RuntimeEnvironment.getApplication(), "liexiang_token", "");
    }

    /** From the login screen to the captcha screen, the code sent to mobile. */
    private static Activity toCaptcha(String mobile) throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // This first tap comes before im_read is ticked, so it must only toast and start nothing,
        // as the next two lines check.
        tap(login.findViewById(R.id.btn_login));
        assertEquals("请勾选同意《用户协议》和《隐私条款》", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        tap(login.findViewById(R.id.im_read));
        // With the box ticked, the same button now starts LoginMobileActivity.
        tap(login.findViewById(R.id.btn_login));
        Activity phone = next(login, 3000);
        assertEquals(LoginMobileActivity.class, phone.getClass());
        ((EditText) phone.findViewById(R.id.ed_phone_number)).setText(mobile);
        tap(phone.findViewById(R.id.btn_sure));
        Activity captcha = next(phone, 5000);
        assertEquals(LoginCaptchaActivity.class, captcha.getClass());
        return captcha;
    }

    @Test
    public void newUserLogsInRegistersAndReachesMain() throws Exception {
        String mobile = "13900000011";
        // No confirm tap follows setting the code; the captcha screen submits by itself once the
        // field is filled.
        Activity captcha = toCaptcha(mobile);
        ((EditText) captcha.findViewById(R.id.ed_split_code)).setText(server.captcha(mobile));
        Activity register = next(captcha, 5000);
        assertEquals(RegisterActivity.class, register.getClass());
        // The token is already stored when RegisterActivity opens, before any sex is chosen.
        assertFalse(token().isEmpty());

        tap(register.findViewById(R.id.ll_register_man));
        tap(register.findViewById(R.id.btn_register));
        Activity main = next(register, 5000);
        assertEquals(MainActivity.class, main.getClass());

        // Reads the profile straight from the backend with the stored token. This checks what
        // registration saved rather than what a screen shows: male from ll_register_man, and
        // is_password_set as Y.
        JSONObject me = AppHarness.post("user/profile/detail_v2", new JSONObject(), token()).getJSONObject("data");
        assertEquals("male", me.getString("sex"));
        assertEquals("Y", me.getString("is_password_set"));
    }

    @Test
    public void knownUserGoesStraightToMain() throws Exception {
        String mobile = "13900000012";
        // registered() creates the account before the app ever sees the number, so the captcha
        // leads straight to MainActivity and RegisterActivity never opens.
        JSONObject known = AppHarness.registered(mobile);
        Activity captcha = toCaptcha(mobile);
        ((EditText) captcha.findViewById(R.id.ed_split_code)).setText(server.captcha(mobile));
        Activity main = next(captcha, 5000);
        assertEquals(MainActivity.class, main.getClass());
        JSONObject me = AppHarness.post("user/profile/detail_v2", new JSONObject(), token()).getJSONObject("data");
        // Equal account_id shows the login reached the existing account instead of creating a new
        // one.
        assertEquals(known.getString("account_id"), me.getString("account_id"));
    }

    @Test
    public void wrongCaptchaStaysWithTheBackendsMessage() throws Exception {
        String mobile = "13900000013";
        Activity captcha = toCaptcha(mobile);
        String code = server.captcha(mobile);
        // Picks a code certain to differ from the issued one: "000000", or "111111" when the
        // issued code is itself "000000".
        String wrong = code.equals("000000") ? "111111" : "000000";
        ((EditText) captcha.findViewById(R.id.ed_split_code)).setText(wrong);
        // The toast carries the backend's error text, so the test waits for that exact string.
        AppHarness.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // Staying means three things: the screen isn't finishing, nothing was started, and still
        // no token is stored.
        assertFalse(captcha.isFinishing());
        assertNull(shadowOf(captcha).getNextStartedActivity());
        assertEquals("", token());
    }

    @Test
    public void loginOnAnotherClientSignsOutWithTheNotice() throws Exception {
        // signIn returns the account's JSON, whose accid and netease_token are reused below for
        // the second IM login.
        JSONObject me = AppHarness.signIn("13900000014");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the same IM account logs in on another client
        new AuthService().login(new LoginInfo(me.getString("accid"), me.getString("netease_token")));
        // The kick-out takes MainActivity to LoginActivity. The login screen then starts
        // DialogForceLogout as an activity of its own, which is why next() finds it.
        Activity login = next(main, 5000);
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals(DialogForceLogout.class, next(login, 3000).getClass());
        // The stored token is cleared by the sign-out.
        assertEquals("", token());
        AppHarness.settle();
    }
}
