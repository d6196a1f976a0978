/*
 * This stub has only year, month and day wheels, while the library can also show hour, minute and
 * second wheels when they are chosen with setType.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for the Android-PickerView library (not served): a bottom dialog with year, month and
 * day wheels, kept within the range given (1900 to 2100 without one). Confirm hands the chosen day
 * (at midnight) to the OnTimeSelectListener.
 */
public class TimePickerView extends PickerDialog {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private String title = "";
        private String[] labels = {"", "", "", "", "", ""};
        private int dividerColor;
        private int contentSize;
        private Calendar date;
        private Calendar start;
        private Calendar end;
        private boolean centerLabel = true;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        /** Units shown with year, month, day, hours, minutes and seconds (only the first three here). */
        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        /** Text size of the wheels, in sp. */
        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        /** The day selected at first. */
        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            start = startDate;
            end = endDate;
            return this;
        }

        /** true: each unit shows once beside its wheel; false: with every value. */
        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final OnTimeSelectListener mListener;
    private final NumberPicker mYear;
    private final NumberPicker mMonth;
    private final NumberPicker mDay;
    private final Calendar mStart;
    private final Calendar mEnd;

    private TimePickerView(Builder builder) {
        super(builder.context, builder.title);
        mListener = builder.listener;
        textSizeSp = builder.contentSize;
        dividerColor = builder.dividerColor;
        mStart = builder.start != null ? builder.start : day(1900, 0, 1);
        mEnd = builder.end != null ? builder.end : day(2100, 11, 31);
        mYear = newWheel();
        mMonth = newWheel();
        mDay = newWheel();
        NumberPicker[] wheels = {mYear, mMonth, mDay};
        for (int i = 0; i < 3; i++) {
            final String label = builder.labels[i] == null ? "" : builder.labels[i];
            wheelRow.addView(wheels[i]);
            if (builder.centerLabel) {
                TextView unit = new TextView(builder.context);
                unit.setText(label);
                wheelRow.addView(unit);
            } else {
                wheels[i].setFormatter(value -> value + label);
            }
        }
        Calendar date = builder.date != null ? builder.date : Calendar.getInstance();
        mYear.setMinValue(mStart.get(Calendar.YEAR));
        mYear.setMaxValue(mEnd.get(Calendar.YEAR));
        mYear.setValue(date.get(Calendar.YEAR));
        mYear.setOnValueChangedListener((picker, oldVal, newVal) -> updateRanges());
        mMonth.setOnValueChangedListener((picker, oldVal, newVal) -> updateRanges());
        updateRanges();
        mMonth.setValue(date.get(Calendar.MONTH) + 1);
        updateRanges();
        mDay.setValue(date.get(Calendar.DAY_OF_MONTH));
    }

    private static Calendar day(int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, dayOfMonth);
        return calendar;
    }

    /** Months and days allowed for the chosen year and month, within the range. */
    private void updateRanges() {
        int year = mYear.getValue();
        int minMonth = year == mStart.get(Calendar.YEAR) ? mStart.get(Calendar.MONTH) + 1 : 1;
        int maxMonth = year == mEnd.get(Calendar.YEAR) ? mEnd.get(Calendar.MONTH) + 1 : 12;
        int month = Math.max(minMonth, Math.min(mMonth.getValue(), maxMonth));
        mMonth.setMinValue(minMonth);
        mMonth.setMaxValue(maxMonth);
        mMonth.setValue(month);
        int minDay = year == mStart.get(Calendar.YEAR) && month == minMonth && minMonth == mStart.get(Calendar.MONTH) + 1
                ? mStart.get(Calendar.DAY_OF_MONTH) : 1;
        int maxDay = day(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        if (year == mEnd.get(Calendar.YEAR) && month == mEnd.get(Calendar.MONTH) + 1) {
            maxDay = Math.min(maxDay, mEnd.get(Calendar.DAY_OF_MONTH));
        }
        int dayOfMonth = Math.max(minDay, Math.min(mDay.getValue(), maxDay));
        mDay.setMinValue(minDay);
        mDay.setMaxValue(maxDay);
        mDay.setValue(dayOfMonth);
    }

    @Override
    void onConfirm(View confirmView) {
        if (mListener != null) {
            mListener.onTimeSelect(day(mYear.getValue(), mMonth.getValue() - 1, mDay.getValue()).getTime(), confirmView);
        }
    }
}
