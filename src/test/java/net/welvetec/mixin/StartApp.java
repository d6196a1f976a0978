/*
 * Drives the app's first-run path as one long Robolectric test. start() gets the BackendServer
 * from AppHarness and builds WelcomeActivity from the launch Intent. It then moves from screen to
 * screen with next(), which takes the Intent that the current activity or the application started
 * and builds that activity. Between steps it fills fields and taps views through click(). show()
 * prints each screen's visible texts, gathered by collect(), and renders its decor view into a
 * numbered PNG. The shot counter is the only state kept across calls, and it numbers the pictures
 * in the order show() runs.
 */
package net.welvetec.mixin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import net.welvetec.mixin.server.BackendServer;
import net.welvetec.mixin.ui.start.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): starts the backend stand-in, launches the app from its launcher under
 * Robolectric and goes the way a new user goes: splash, login, mobile number, captcha, registration, the
 * main tabs. Each screen's texts are printed and its picture is written to target/screens/NN-Name.png.
 * Run it with: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Count of pictures written so far. show() pre-increments it, so the first file is 01-…, the
     * next 02-…, and the files sort in the order the screens came up.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        BackendServer server = AppHarness.backend();
        System.out.println("backend stand-in at " + server.baseUrl());
        // Asks the package manager for the app's own launch Intent, so WelcomeActivity is built
        // with what a launcher start would hand it rather than an empty Intent.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        show(screen);
        // The splash leaves on its own timer, so this step gets the longest wait, 10000 ms,
        // against 3000 or 5000 for the steps that follow a tap.
        screen = next(screen, 10000);
        show(screen);
        Activity rule = next(screen, 3000); // the first-run agreement over the login screen
        show(rule);
        // The agreement is dismissed first; the read box and the login button below belong to the
        // screen underneath, which is still held in screen.
        click(rule, R.id.tv_sure);
        // im_read has to be ticked before btn_login; LoginTest shows that without it the button
        // only toasts and starts nothing.
        click(screen, R.id.im_read);
        click(screen, R.id.btn_login);
        screen = next(screen, 3000);
        // The same number is passed to server.captcha later, so the code typed in is the one the
        // backend issued for this number.
        String mobile = "13900000000";
        ((EditText) screen.findViewById(R.id.ed_phone_number)).setText(mobile);
        show(screen);
        click(screen, R.id.btn_sure);
        screen = next(screen, 5000);
        ((EditText) screen.findViewById(R.id.ed_split_code)).setText(server.captcha(mobile));
        show(screen);
        // No confirm tap follows the code: filling ed_split_code is enough for the captcha screen
        // to move on, so next() only waits.
        screen = next(screen, 5000);
        show(screen);
        // findViewById gives null when the current screen has no ll_register_man, which is the
        // case unless registration is shown; the run then ends on that screen.
        View male = screen.findViewById(R.id.ll_register_man);
        if (male != null) {
            click(screen, R.id.ll_register_man);
            click(screen, R.id.btn_register);
            screen = next(screen, 5000);
            show(screen);
        }
    }

    /** A tap, spaced as a person taps (the app drops taps closer than half a second). */
    private static void click(Activity a, int id) throws InterruptedException {
        // 600 ms is just over the half second the app needs between taps, so two click() calls in
        // a row are both taken.
        Thread.sleep(600);
        a.findViewById(id).performClick();
        // A waitFor whose condition already holds, with a zero timeout, so control comes back at
        // once after the tap.
        AppHarness.waitFor(() -> true, 0);
    }

    /** Waits for the screen that this one starts, and brings it up. */
    private static Activity next(Activity from, long timeoutMs) {
        // One-element array so the lambda, which may only capture effectively final locals, can
        // hand the found Intent back out.
        Intent[] intent = new Intent[1];
        // Looks at the activity's own started intents first, then the application's, since a
        // screen can be started from either context. The assignment inside each test stores the
        // hit, and || stops at the first one found.
        AppHarness.waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null
                || (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, timeoutMs);
        try {
            // The class is loaded by its component name and narrowed to Activity with asSubclass.
            // A missing class becomes an AssertionError, so next() needs no throws clause.
            Class<? extends Activity> cls = Class.forName(intent[0].getComponent().getClassName()).asSubclass(Activity.class);
            // setup() brings the new activity through create, start, resume and visible, and
            // passing the started Intent keeps its extras.
            Activity a = Robolectric.buildActivity(cls, intent[0]).setup().get();
            AppHarness.waitFor(() -> true, 0);
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Prints the screen's visible texts and writes its picture. */
    private void show(Activity a) throws Exception {
        View root = a.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + a.getClass().getSimpleName() + ": " + String.join(" | ", texts));
        // The decor view is measured EXACTLY and laid out at 0,0 to this fixed 1080×1920 size
        // before drawing, so every picture has the same known size whatever the window reported.
        int w = 1080, h = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Under the class's GraphicsMode NATIVE the draw fills the bitmap with real pixels.
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // %02d pads the counter, so shot 3 on WelcomeActivity gives 03-WelcomeActivity.png.
        File file = new File(dir, String.format("%02d-%s.png", ++shot, a.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // For PNG, which is lossless, the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file.getAbsolutePath());
    }

    /**
     * Depth-first walk. A view that isn't VISIBLE is skipped together with all its children. A
     * TextView, which includes buttons and edit fields, adds its trimmed text. A ViewGroup then
     * recurses into its children in index order, so texts come out in layout order.
     */
    private static void collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Blank texts are dropped, so " " adds nothing and " OK " adds "OK".
            if (t != null && t.toString().trim().length() > 0) texts.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }
}
