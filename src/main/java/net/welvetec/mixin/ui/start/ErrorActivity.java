/*
 * Shows an error message passed in the intent and offers one way out. The cancel text or the back
 * key wipes local order data, closes both databases, clears the stored system notices, tears down
 * the FloatUtils and MatchUtils singletons, and ends the whole process.
 */
package net.welvetec.mixin.ui.start;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.utils.FloatUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.MatchUtils;
import net.welvetec.mixin.utils.SharedPreferencesUtil;
import net.welvetec.mixin.utils.StatusBarUtil;

public class ErrorActivity extends BaseActivity {
    @BindView(R.id.tv_error_message)
    TextView tv_error_message;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);

        StatusBarUtil.transparencyBar(this);
        String message = LXUtils.getIntentString(getIntent(), "message");
        tv_error_message.setText(message);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // robOrderInfoDao and dispatchOrderInfoDao are inherited fields; the deletes run
                // before closeDb so both still have an open database.
                robOrderInfoDao.delete("smarting");
                dispatchOrderInfoDao.deleteAll();
                robOrderInfoDao.closeDb();
                dispatchOrderInfoDao.closeDb();
                //将系统通知数据清空
                SharedPreferencesUtil.setPrefString(weak.get(), "system_info", "");
                FloatUtils.get().destroy();
                MatchUtils.get().destroy();
                finishAffinity();
                // finishAffinity closes this task's activities first, then System.exit(0) ends the
                // process itself.
                System.exit(0);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits the teardown to the first key-down of a press. System.exit
        // never returns, so the super call below is reached only for other keys or for repeats.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            robOrderInfoDao.delete("smarting");
            dispatchOrderInfoDao.deleteAll();
            robOrderInfoDao.closeDb();
            dispatchOrderInfoDao.closeDb();
            SharedPreferencesUtil.setPrefString(weak.get(), "system_info", "");
            FloatUtils.get().destroy();
            MatchUtils.get().destroy();
            finishAffinity();
            System.exit(0);
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
