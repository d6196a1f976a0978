/*
 * Checks where the launcher's splash leads. splashNext() builds WelcomeActivity and waits until
 * its timer has both started a screen and finished the splash. The tests then compare that
 * Intent's class with LoginActivity or MainActivity, depending on whether liexiang_token is stored
 * beforehand. The main-screen test taps each tab view and, through shown(), waits for the fragment
 * in fl_content to change. The maintenance test seeds a message on the backend before building the
 * splash, and in finally seeds null again, whether the assertions held or not.
 */
package net.welvetec.mixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import net.welvetec.mixin.ui.main.FragmentHome;
import net.welvetec.mixin.ui.main.FragmentMessage;
import net.welvetec.mixin.ui.main.FragmentMoments;
import net.welvetec.mixin.ui.my.fragment.FragmentInfo;
import net.welvetec.mixin.ui.my.login.LoginActivity;
import net.welvetec.mixin.ui.start.ErrorActivity;
import net.welvetec.mixin.ui.start.MainActivity;
import net.welvetec.mixin.ui.start.WelcomeActivity;
import net.welvetec.mixin.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start job: the launcher's splash goes on to login without a token, and to the main tabs with one; under
 * maintenance it shows the backend's maintenance message.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        // Called for its effect before each test; the returned server isn't kept here.
        AppHarness.backend();
    }

    /** Lets the splash run out (its own timer) and returns the screen it opens. */
    private static Intent splashNext() {
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
        ShadowActivity shadow = shadowOf(splash.get());
        // Once found, the Intent is kept: next[0] != null short-circuits, because
        // getNextStartedActivity removes the Intent it returns. The wait then goes on until
        // isFinishing() is also true.
        Intent[] next = new Intent[1];
        // The splash's own timer thread opens the next screen and then finishes the splash.
        AppHarness.waitFor(() -> (next[0] != null || (next[0] = shadow.getNextStartedActivity()) != null)
                && splash.get().isFinishing(), 10000);
        return next[0];
    }

    @Test
    public void withoutTokenSplashGoesToLogin() {
        Intent next = splashNext();
        // With no stored token, the splash must have aimed its Intent at LoginActivity; building
        // that activity from the Intent checks that it starts.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(LoginActivity.class, next).setup().get());
    }

    @Test
    public void withStoredTokenSplashGoesToMainAndItsTabsSwitch() throws Exception {
        // The token comes from a real backend login, and it is stored under the key before
        // splashNext() builds the splash, which then aims at MainActivity.
        SharedPreferencesUtil.setPrefString(RuntimeEnvironment.getApplication(), "liexiang_token", AppHarness.login("13800000001"));
        Intent next = splashNext();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Home is the fragment shown first. Each tab tap gets its own wait because the switch
        // finishes later, and shown() returns null while two fragments are visible.
        AppHarness.waitFor(() -> shown(main) instanceof FragmentHome, 5000);
        main.findViewById(R.id.lav_tab_moments).performClick();
        AppHarness.waitFor(() -> shown(main) instanceof FragmentMoments, 5000);
        main.findViewById(R.id.lav_tab_message).performClick();
        AppHarness.waitFor(() -> shown(main) instanceof FragmentMessage, 5000);
        main.findViewById(R.id.lav_tab_my).performClick();
        AppHarness.waitFor(() -> shown(main) instanceof FragmentInfo, 5000);
    }

    @Test
    public void maintenanceMessageShowsFromTheLauncher() throws Exception {
        // The maintenance message is seeded before the splash is built, so the splash already
        // meets it on its first backend call.
        AppHarness.backend().seed("maintenance", "系统维护中，请稍后再来");
        try {
            WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            // AppHarness.next only waits for the next screen and builds it; whether the splash
            // finishes isn't checked here.
            Activity error = AppHarness.next(splash, 5000);
            assertEquals(ErrorActivity.class, error.getClass());
            // The error screen shows the seeded text unchanged.
            assertEquals("系统维护中，请稍后再来", ((TextView) error.findViewById(R.id.tv_error_message)).getText().toString());
        } finally {
            AppHarness.backend().seed("maintenance", null);
        }
    }

    /** The one tab fragment shown in the main screen's content, or null while it switches. */
    private static Fragment shown(MainActivity main) {
        // Counts only fragments in fl_content that are added and not hidden. A second match
        // returns null at once, so during a hide/show switch the caller keeps waiting; no match
        // also gives null.
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fl_content && f.isAdded() && !f.isHidden()) {
                if (shown != null) return null;
                shown = f;
            }
        }
        return shown;
    }
}
