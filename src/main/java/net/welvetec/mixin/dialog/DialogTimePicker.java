/*
 * Shows a popup for picking a date range, with today, past-week and past-month tabs, two date
 * fields that open a calendar dialog, a clear button and a confirm button. initView expects the
 * views set up by onCreatePopupView to exist by the time the constructor calls it. The two date
 * TextViews hold the working range: the tabs and the calendar dialog write into them, clear puts
 * placeholder text back, and confirm reads them, turns placeholders into empty strings, passes
 * both to the OnConfirmListener and dismisses. setBtn keeps the tab highlight in step with how the
 * range was last set.
 */
package net.welvetec.mixin.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;

import java.util.Calendar;
import java.util.Date;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.DateUtil;
import net.welvetec.mixin.utils.MyDatePickerDialog;
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.ViewUtils;

import razerdp.basepopup.BasePopupWindow;

public class DialogTimePicker extends BasePopupWindow implements View.OnClickListener {

    private View popupView;
    private View view_mantle;
    private LinearLayout ll_body;

    private TimePickerView pvTime;

    private TextView tv_today;
    private TextView tv_week;
    private TextView tv_month;
    private View view_today;
    private View view_week;
    private View view_month;
    private TextView tv_start_date;
    private TextView tv_end_date;
    private LinearLayout ll_start_date;
    private LinearLayout ll_end_date;
    private TextView btn_clear;
    private TextView btn_ok;

    private OnConfirmListener mOnConfirmListener;
    private OnCancelListener mOnCancelListener;

    /**
     * Start and end of the range as yyyy-MM-dd text. They are set to empty on confirm when a field
     * still shows its placeholder, and confirm rereads both from the TextViews rather than
     * trusting these fields.
     */
    private String mStartDate = "";
    private String mEndDate = "";
    private MyDatePickerDialog myDatePickerDialog;

    private Context context;

    /**
     * The context must be an Activity, because initView casts it for the notch check and would
     * throw ClassCastException otherwise.
     */
    public DialogTimePicker(Context context) {
        super(context);
        this.context = context;

        // initView positions ll_body, which only onCreatePopupView assigns, so it has to run after
        // super(context) has built the popup view.
        initView();
        initTimePicker();
    }

    /**
     * Taps on the dimmed mantle view outside the body dismiss the popup.
     */
    @Override
    public View getClickToDismissView() {
        return popupView.findViewById(R.id.view_mantle);
    }

    @Override
    public View onCreatePopupView() {
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_time_picker, null);
        ll_body = popupView.findViewById(R.id.ll_body);
        view_mantle = popupView.findViewById(R.id.view_mantle);
        btn_clear = popupView.findViewById(R.id.btn_clear);
        btn_ok = popupView.findViewById(R.id.btn_ok);

        tv_today = popupView.findViewById(R.id.tv_today);
        tv_week = popupView.findViewById(R.id.tv_week);
        tv_month = popupView.findViewById(R.id.tv_month);
        view_today = popupView.findViewById(R.id.view_today);
        view_week = popupView.findViewById(R.id.view_week);
        view_month = popupView.findViewById(R.id.view_month);
        tv_start_date = popupView.findViewById(R.id.tv_start_date);
        tv_end_date = popupView.findViewById(R.id.tv_end_date);
        ll_start_date = popupView.findViewById(R.id.ll_start_date);
        ll_end_date = popupView.findViewById(R.id.ll_end_date);
        // Both ends start as today's date, so confirming without touching anything gives the same
        // day for from and to.
        mStartDate = mEndDate = DateUtil.getDate("yyyy-MM-dd");
        tv_start_date.setText(mStartDate);
        tv_end_date.setText(mEndDate);

        tv_today.setOnClickListener(this);
        tv_week.setOnClickListener(this);
        tv_month.setOnClickListener(this);
        ll_start_date.setOnClickListener(this);
        ll_end_date.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        btn_clear.setOnClickListener(this);
        return popupView;
    }

    /**
     * Only the popup_anima view is animated, not the whole layout.
     */
    @Override
    public View initAnimaView() {
        return popupView.findViewById(R.id.popup_anima);
    }

    /**
     * Pushes the body down by the title bar height. For example, if dp2px turns 44dp into 132px
     * and the status bar is 72px tall, the offset is 204px; on a screen with a notch it stays at
     * 132px.
     */
    private void initView() {
        int titleHeight = ViewUtils.dp2px(context, 44.0F);
        int top = StatusBarUtil.getStatusBarHeight(context);
        if (!StatusBarUtil.hasNotchInScreen((Activity) context, top)) {
            titleHeight += top;
        }
        ParamsUtils.get().setRelativeParams(ll_body, titleHeight);
    }

    /**
     * 设置日期
     */
    public void showDatePicker2(TextView tv) {
        // The dialog opens on today's date. Calendar.MONTH is zero-based, so the picker gets 2 for
        // March, and the callback adds 1 back before formatting.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        myDatePickerDialog = new MyDatePickerDialog(context,
                (datePicker, year1, monthOfYear, dayOfMonth) -> {
                    String dateTime = DateUtil.getYear_Month_Day(year1, monthOfYear + 1, dayOfMonth);
                    tv.setText(dateTime);
                }, year, month, day);
        myDatePickerDialog.myShow();
        // -1 and -2 are the ViewGroup.LayoutParams values for MATCH_PARENT width and WRAP_CONTENT
        // height.
        ParamsUtils.get().layoutParamsWindow(myDatePickerDialog.getWindow(), -1, -2);
    }

    /**
     * 初始化时间选择组件
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();

        // Calendar months are zero-based, so months 0 and 11 mark the first and last months of the
        // allowed range.
        Calendar startDate = Calendar.getInstance();
        startDate.set(2018, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2099, 11, 28);

        //时间选择器
        pvTime = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Picking a time here only shows the chosen date as a toast.
                ToastUtils.toastShort(DateUtil.getDate("yyyy-MM-dd", date));
            }
        })
                .setLabel("", "", "", "", "", "")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();

    }

    @Override
    public void onClick(View view) {
        // Every branch that changes the range writes it into the TextViews, because confirm reads
        // the range back from them rather than from the fields.
        switch (view.getId()) {
            case R.id.tv_today:
                setBtn(tv_today);
                mEndDate = DateUtil.getDate("yyyy-MM-dd");
                tv_start_date.setText(mEndDate);
                tv_end_date.setText(mEndDate);
                break;
            case R.id.tv_week:
                setBtn(tv_week);
                mEndDate = DateUtil.getDate("yyyy-MM-dd");
                // The week range starts seven days before today.
                mStartDate = DateUtil.getBeforeDays(7);
                tv_start_date.setText(mStartDate);
                tv_end_date.setText(mEndDate);
                break;
            case R.id.tv_month:
                setBtn(tv_month);
                mEndDate = DateUtil.getDate("yyyy-MM-dd");
                // The month range starts one month before today, in yyyy-MM-dd form.
                mStartDate = DateUtil.getBeforeMonth("yyyy-MM-dd", 1);
                tv_start_date.setText(mStartDate);
                tv_end_date.setText(mEndDate);
                break;
            case R.id.ll_start_date:
                // A hand-picked date no longer matches a preset, so the tab highlight is cleared.
                // The TextView changes only if the user confirms the calendar dialog.
                showDatePicker2(tv_start_date);
                setBtn(null);
                break;
            case R.id.ll_end_date:
                showDatePicker2(tv_end_date);
                setBtn(null);
                break;
            case R.id.btn_ok:
                mStartDate = tv_start_date.getText().toString().trim();
                mEndDate = tv_end_date.getText().toString().trim();
                // These placeholders must match the text btn_clear writes, so that a cleared field
                // is reported as an empty string and not as placeholder text.
                if ("开始日期".equals(mStartDate)) {
                    mStartDate = "";
                }
                if ("结束日期".equals(mEndDate)) {
                    mEndDate = "";
                }
                if (mOnConfirmListener != null) {
                    mOnConfirmListener.onConfirm(
                            mStartDate,
                            mEndDate
                    );
                }
                // The popup closes whether or not a listener is set.
                dismiss();
                break;
            case R.id.btn_clear:
                setBtn(null);
                // Clearing resets only the displayed text. mStartDate and mEndDate keep their old
                // values until the next confirm rereads the fields.
                tv_end_date.setText("结束日期");
                tv_start_date.setText("开始日期");
                break;
        }
    }

    /**
     * Resets all three tabs to the normal text colour, then colours the given tab red and shows
     * only its indicator. Passing null, or any other view, hides every indicator.
     */
    private void setBtn(TextView tv) {
        tv_today.setTextColor(context.getResources().getColor(R.color.color_text_3));
        tv_week.setTextColor(context.getResources().getColor(R.color.color_text_3));
        tv_month.setTextColor(context.getResources().getColor(R.color.color_text_3));
        if (tv == tv_today) {
            tv.setTextColor(context.getResources().getColor(R.color.color_red));
            view_today.setVisibility(View.VISIBLE);
            view_week.setVisibility(View.GONE);
            view_month.setVisibility(View.GONE);
        } else if (tv == tv_week) {
            tv.setTextColor(context.getResources().getColor(R.color.color_red));
            view_today.setVisibility(View.GONE);
            view_week.setVisibility(View.VISIBLE);
            view_month.setVisibility(View.GONE);
        } else if (tv == tv_month) {
            tv.setTextColor(context.getResources().getColor(R.color.color_red));
            view_today.setVisibility(View.GONE);
            view_week.setVisibility(View.GONE);
            view_month.setVisibility(View.VISIBLE);
        } else {
            view_today.setVisibility(View.GONE);
            view_week.setVisibility(View.GONE);
            view_month.setVisibility(View.GONE);
        }
    }

    @Override
    public void open() {

    }

    @Override
    public void close() {

    }

    @Override
    protected Animation a() {
        return null;
    }

    @Override
    protected Animation b() {
        return null;
    }

    /**
     * Receives the confirmed start and end. Either one is empty when its field still showed the
     * placeholder.
     */
    public interface OnConfirmListener {
        void onConfirm(String from, String to);
    }

    public OnConfirmListener getmOnConfirmListener() {
        return mOnConfirmListener;
    }

    public void setmOnConfirmListener(OnConfirmListener mOnConfirmListener) {
        this.mOnConfirmListener = mOnConfirmListener;
    }

    public interface OnCancelListener {
        void cancel(String from, String to, String React_NO);
    }

    public OnCancelListener getmOnCancelListener() {
        return mOnCancelListener;
    }

    public void setmOnCancelListener(OnCancelListener mOnCancelListener) {
        this.mOnCancelListener = mOnCancelListener;
    }
}
