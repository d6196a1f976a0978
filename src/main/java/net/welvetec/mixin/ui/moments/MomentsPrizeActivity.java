/*
 * Edits the lottery settings of a post: prize name, count, way of joining, whether following is
 * required, and the draw time. Fields are prefilled from the extras of an earlier edit. The draw
 * time is chosen through a date dialog followed by a time dialog and kept in input_time, which
 * both pickTime and the confirm branch read. On confirm every field is checked in turn, and the
 * values go back to the caller as prize_* extras with RESULT_OK.
 */
package net.welvetec.mixin.ui.moments;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;

import java.util.Calendar;
import java.util.Locale;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;

/**
 * 发布动态的抽奖设置：奖品、数量、参与方式、是否需关注、开奖时间。
 * 再次进入时 extras title、num、way、concern、time 为上次的设置；确定后以 prize_* 返回
 */
public class MomentsPrizeActivity extends BaseActivity {
    @BindView(R.id.ed_title)
    EditText ed_title;
    @BindView(R.id.ed_num)
    EditText ed_num;
    @BindView(R.id.rb_comment)
    RadioButton rb_comment;
    @BindView(R.id.rb_like)
    RadioButton rb_like;
    @BindView(R.id.rb_transmit)
    RadioButton rb_transmit;
    @BindView(R.id.cb_concern)
    CheckBox cb_concern;
    @BindView(R.id.tv_time)
    TextView tv_time;

    /**
     * Holds the chosen draw time as date plus 24-hour hour:minute text. It stays empty until a
     * time is picked or restored, and confirm is refused while it is empty.
     */
    private String input_time = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moments_prize);
        initTitle("抽奖设置");
        ed_title.setText(LXUtils.getIntentString(getIntent(), "title"));
        ed_num.setText(LXUtils.getIntentString(getIntent(), "num"));
        String way = LXUtils.getIntentString(getIntent(), "way");
        // The way of joining is stored as a radio button's label text, so restoring works by
        // comparing labels. If no label equals the extra, all three stay unchecked, and renaming a
        // label stops older saved values from matching.
        for (RadioButton rb : new RadioButton[]{rb_comment, rb_like, rb_transmit}) {
            rb.setChecked(rb.getText().toString().equals(way));
        }
        // Only "Y" checks the box; "N", a missing extra or any other text leaves it unchecked.
        cb_concern.setChecked("Y".equals(LXUtils.getIntentString(getIntent(), "concern")));
        input_time = LXUtils.getIntentString(getIntent(), "time");
        // An empty saved time leaves tv_time with its layout text.
        if (StringUtil.isNotNull(input_time)) {
            tv_time.setText("开奖时间：" + input_time);
        }
    }

    /**
     * Shared click entry for the time row and the confirm button. It returns early when
     * ClickUtils.isFastClick reports a quick repeat tap.
     */
    public void click(View view) {
        if (ClickUtils.isFastClick()) return;
        switch (view.getId()) {
            case R.id.tv_time:
                pickTime();
                break;
            case R.id.btn_sure:
                String title = ed_title.getText().toString().trim();
                String num = ed_num.getText().toString().trim();
                // Takes the label of the first checked button in the order comment, like,
                // transmit, or "" when none is checked.
                String way = rb_comment.isChecked() ? rb_comment.getText().toString()
                        : rb_like.isChecked() ? rb_like.getText().toString()
                        : rb_transmit.isChecked() ? rb_transmit.getText().toString() : "";
                if (StringUtil.isNull(title)) {
                    ToastUtils.toastShort("请填写奖品名称");
                    return;
                }
                // The count must parse to a positive integer, with 0 as the fallback, so "0" is
                // rejected. The trimmed text itself, not the parsed number, is what gets returned.
                if (LXUtils.getInteger(num, 0) <= 0) {
                    ToastUtils.toastShort("请填写奖品数量");
                    return;
                }
                if (StringUtil.isNull(way)) {
                    ToastUtils.toastShort("请选择参与方式");
                    return;
                }
                if (StringUtil.isNull(input_time)) {
                    ToastUtils.toastShort("请选择开奖时间");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("prize_title", title);
                intent.putExtra("prize_num", num);
                intent.putExtra("prize_way", way);
                // Written as "Y"/"N", the same form onCreate reads, so the settings survive a
                // round trip back into this screen.
                intent.putExtra("prize_concern", cb_concern.isChecked() ? "Y" : "N");
                intent.putExtra("prize_time", input_time);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * 先选日期再选时间，开奖时间须晚于现在
     */
    private void pickTime() {
        // One Calendar, set to the current moment, is shared by both dialogs. The date dialog
        // therefore opens on today and the time dialog on the current hour and minute.
        final Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // Only the date fields change here; hour, minute, seconds and milliseconds still
                // hold the moment the Calendar was created until the time dialog overwrites hour
                // and minute.
                calendar.set(year, month, day);
                new TimePickerDialog(MomentsPrizeActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, minute);
                        // Seconds left over from creation count in this check. For example, with
                        // the Calendar created at 10:30:20, picking today at 10:30 gives 10:30:20,
                        // which is already past, so it is rejected. A rejected pick leaves the
                        // previous input_time unchanged.
                        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                            ToastUtils.toastShort("开奖时间须晚于当前时间");
                            return;
                        }
                        // %tF gives the ISO date and %<tR gives 24-hour hour:minute; the "<"
                        // reuses the same calendar argument.
                        input_time = String.format(Locale.CHINA, "%tF %<tR", calendar);
                        tv_time.setText("开奖时间：" + input_time);
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
