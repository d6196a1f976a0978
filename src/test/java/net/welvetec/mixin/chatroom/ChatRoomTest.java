package net.welvetec.mixin.chatroom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.AppHarness;
import net.welvetec.mixin.R;
import net.welvetec.mixin.ui.chatroom.ChatRoomPlayActivity;
import net.welvetec.mixin.ui.chatroom.RoomCenterActivity;
import net.welvetec.mixin.utils.LxStorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.backend();
    }

    @Test
    public void probe() throws Exception {
        JSONObject me = AppHarness.registered("13800000301");
        String token = me.getString("token");
        LxStorageUtils.saveToken(RuntimeEnvironment.getApplication(), me, true);
        LxStorageUtils.saveUserInfo(RuntimeEnvironment.getApplication(), me, false);
        JSONObject r = AppHarness.post("chat/room/establish", new JSONObject().fluentPut("title", "晚风小屋")
                .fluentPut("welcome_message", "欢迎").fluentPut("action", "create_self"), token);
        System.out.println("establish " + r);
        Activity center = Robolectric.buildActivity(RoomCenterActivity.class, new Intent().putExtra("type", "")).setup().get();
        try { wait(() -> texts(center).contains("晚风小屋"), 5000); } catch (AssertionError e) { System.out.println("center texts: " + texts(center)); android.view.View vp = center.findViewById(R.id.viewpager); System.out.println("vp " + vp.getWidth() + "x" + vp.getHeight() + " children " + ((ViewGroup) vp).getChildCount() + " frags " + ((android.support.v4.app.FragmentActivity) center).getSupportFragmentManager().getFragments()); throw e; }
        System.out.println("center: " + texts(center));
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) ((android.support.v4.app.FragmentActivity) center).getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
        AppHarness.tap(list.getChildAt(0));
        Activity room = AppHarness.next(center, 5000);
        System.out.println("room class " + room.getClass());
        try { wait(() -> false, 3000); } catch (AssertionError e) { }
        System.out.println("room texts: " + texts(room));
    }

    /** Like AppHarness.waitFor, with the looper's clock moved on too (layout passes and delayed posts). */
    static void wait(java.util.function.BooleanSupplier cond, long ms) {
        try { AppHarness.waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return cond.getAsBoolean();
        }, ms); } catch (AssertionError e) { throw e; }
    }

    static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) texts.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }
}
