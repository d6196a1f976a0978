package net.welvetec.mixin.account;

import static net.welvetec.mixin.AppHarness.next;
import static net.welvetec.mixin.AppHarness.tap;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.AppHarness;
import net.welvetec.mixin.R;
import net.welvetec.mixin.ui.my.fragment.FragmentInfo;
import net.welvetec.mixin.ui.my.info.InfoActivity;
import net.welvetec.mixin.ui.my.info.InfoSetActivity;
import net.welvetec.mixin.ui.my.info.InfoSomeSetActivity;
import net.welvetec.mixin.ui.start.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user's own profile: nickname and signature edited from the profile page show on the "my" tab. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private JSONObject me;

    @Before
    public void setUp() throws Exception {
        AppHarness.backend();
        me = AppHarness.signIn("13900000021");
    }

    @Test
    public void editedNicknameAndSignatureShowOnMyTab() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class).putExtra("account_id", me.getString("account_id"));
        Activity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
        tap(info.findViewById(R.id.iv_bar_edit));
        Activity set = next(info, 3000);
        assertEquals(InfoSetActivity.class, set.getClass());
        TextView nickname = set.findViewById(R.id.tv_nickname);
        AppHarness.waitFor(() -> me.getString("nickname").equals(nickname.getText().toString()), 5000);

        tap(set.findViewById(R.id.ll_nackName));
        Activity edit = next(set, 3000);
        EditText single = edit.findViewById(R.id.ed_content);
        assertEquals(me.getString("nickname"), single.getText().toString());
        single.setText("小明");
        save(edit);

        tap(set.findViewById(R.id.ll_signature));
        edit = next(set, 3000);
        ((EditText) edit.findViewById(R.id.ed_multiple)).setText("今天也要开心");
        save(edit);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.lav_tab_my));
        View[] my = new View[1];
        AppHarness.waitFor(() -> (my[0] = myTab(main)) != null, 5000);
        assertEquals("小明", ((TextView) my[0].findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("今天也要开心", ((TextView) my[0].findViewById(R.id.tv_signature)).getText().toString());
    }

    /** Taps the title bar's "保存" and waits for the edit screen to close on the backend's answer. */
    private static void save(Activity edit) throws Exception {
        tap(find(edit.getWindow().getDecorView(), "保存"));
        AppHarness.waitFor(edit::isFinishing, 5000);
    }

    private static View find(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The shown "my" tab's view, or null. */
    private static View myTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentInfo && f.isAdded() && !f.isHidden()) return f.getView();
        }
        return null;
    }
}
