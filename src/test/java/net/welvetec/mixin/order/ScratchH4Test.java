package net.welvetec.mixin.order;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScratchH4Test {
    @Test
    public void a() throws Exception {
        System.out.println("H4 a start " + System.currentTimeMillis() + " uptime " + android.os.SystemClock.uptimeMillis());
        Thread.sleep(700);
        System.out.println("H4 a slept " + System.currentTimeMillis() + " uptime " + android.os.SystemClock.uptimeMillis());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("H4 a idled " + System.currentTimeMillis() + " uptime " + android.os.SystemClock.uptimeMillis());
    }
    @Test
    public void b() throws Exception {
        System.out.println("H4 b start " + System.currentTimeMillis() + " uptime " + android.os.SystemClock.uptimeMillis());
    }
}
