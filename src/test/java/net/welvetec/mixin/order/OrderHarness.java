package net.welvetec.mixin.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.AppHarness;
import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.SharedPreferencesUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Shared by the order and companion-centre tests: companions, switching users, popups and pickers. */
final class OrderHarness {

    private OrderHarness() {
    }

    /** A registered user whose skill (type play or score) for game passed the review, at price a round; returns the login data. */
    static JSONObject hunter(String mobile, String type, String game, double price) throws Exception {
        JSONObject h = AppHarness.registered(mobile);
        String token = h.getString("token");
        AppHarness.post("user/approve/ability_v2", new JSONObject().fluentPut("type", type).fluentPut("game", game)
                .fluentPut("ability_dan", "王者").fluentPut("description", "陪你上分"), token);
        AppHarness.post("user/approve/set_price", new JSONObject().fluentPut("game", game).fluentPut("price", price), token);
        return h;
    }

    /** Switches the app to another signed-in user (token and user info as LXUtils.lxLogin_storage stores them). */
    static void use(JSONObject u) {
        SharedPreferencesUtil.setPrefString(RuntimeEnvironment.getApplication(), "liexiang_token", u.getString("token"));
        LxStorageUtils.saveUserInfo(RuntimeEnvironment.getApplication(), u, false);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Row i of a RecyclerView, made and bound through its adapter. */
    static View row(RecyclerView rv, int i) {
        RecyclerView.Adapter a = rv.getAdapter();
        RecyclerView.ViewHolder h = a.onCreateViewHolder(rv, a.getItemViewType(i));
        a.onBindViewHolder(h, i);
        return h.itemView;
    }

    /** Taps the row titled title in the latest menu popup (PopupRoomManager). */
    static void choose(String title) throws InterruptedException {
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (AppHarness.texts(row).contains(title)) {
                Thread.sleep(600);
                list.performItemClick(row, i, i);
                AppHarness.waitFor(() -> true, 0);
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Confirms the latest warning dialog (DialogWarning). */
    static void confirm() throws InterruptedException {
        AppHarness.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure));
    }

    /** Turns the wheels of the latest picker dialog to these indexes and confirms it. */
    static void pick(int... indexes) throws InterruptedException {
        Dialog d = ShadowDialog.getLatestDialog();
        View root = d.getWindow().getDecorView();
        java.util.List<NumberPicker> wheels = new java.util.ArrayList<>();
        wheels(root, wheels);
        for (int i = 0; i < indexes.length; i++) wheels.get(i).setValue(indexes[i]);
        AppHarness.tap(AppHarness.find(root, RuntimeEnvironment.getApplication().getString(android.R.string.ok)));
    }

    private static void wheels(View v, java.util.List<NumberPicker> out) {
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) wheels(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
