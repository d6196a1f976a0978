package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Android-PickerView library (not served): a bottom dialog with one to three
 * option wheels. setPicker links the wheels (the second lists the choices under the first's, the
 * third under the second's); setNPicker gives each wheel its own list (a null list hides it).
 * Items show as their toString(). Confirm hands the three chosen indexes (0 for a missing wheel)
 * to the OnOptionsSelectListener.
 */
public class OptionsPickerView extends PickerDialog {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title;
        private int textSize;

        public Builder(Context context, String title, OnOptionsSelectListener listener) {
            this.context = context;
            this.title = title;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        /** Text size of the wheels' items, in sp. */
        public Builder setContentTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final OnOptionsSelectListener mListener;
    private final NumberPicker[] mWheels = new NumberPicker[3];
    private List<?> mOptions1 = Collections.emptyList();
    private List<? extends List<?>> mOptions2;
    private List<? extends List<? extends List<?>>> mOptions3;
    private List<?> mFree2;
    private List<?> mFree3;
    private boolean mLinked;
    /** The indexes to show when the lists are set (setSelectPosition may come first). */
    private final int[] mSelect = new int[3];

    private OptionsPickerView(Builder builder) {
        super(builder.context, builder.title);
        mListener = builder.listener;
        textSizeSp = builder.textSize;
        for (int i = 0; i < 3; i++) {
            mWheels[i] = newWheel();
            wheelRow.addView(mWheels[i]);
        }
        mWheels[0].setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (mLinked) {
                fill(1, 0);
                fill(2, 0);
            }
        });
        mWheels[1].setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (mLinked) {
                fill(2, 0);
            }
        });
        setCenter(true);
        refill();
    }

    public void setPicker(List<?> options1Items) {
        setPicker(options1Items, null, null);
    }

    /** Linked wheels: options2Items.get(i) lists the choices under options1Items' i-th item. */
    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items,
                          List<? extends List<? extends List<?>>> options3Items) {
        mLinked = true;
        mOptions1 = options1Items == null ? Collections.emptyList() : options1Items;
        mOptions2 = options2Items;
        mOptions3 = options3Items;
        refill();
    }

    /** Independent wheels, one list each; a null list hides its wheel. */
    public void setNPicker(List<?> options1Items, List<?> options2Items, List<?> options3Items) {
        mLinked = false;
        mOptions1 = options1Items == null ? Collections.emptyList() : options1Items;
        mFree2 = options2Items;
        mFree3 = options3Items;
        refill();
    }

    public void setSelectPosition(int option1, int option2, int option3) {
        mSelect[0] = option1;
        mSelect[1] = option2;
        mSelect[2] = option3;
        refill();
    }

    private void refill() {
        for (int i = 0; i < 3; i++) {
            fill(i, mSelect[i]);
        }
    }

    /** true: the wheels sit together in the middle; false: they share the width equally. */
    public void setCenter(boolean center) {
        for (NumberPicker wheel : mWheels) {
            wheel.setLayoutParams(center
                    ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    : new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private int[] selected() {
        int[] selected = new int[3];
        for (int i = 0; i < 3; i++) {
            selected[i] = mWheels[i].getVisibility() == View.VISIBLE ? mWheels[i].getValue() : 0;
        }
        return selected;
    }

    /** The list the wheel shows, given the wheels before it. */
    private List<?> listOf(int wheel) {
        if (wheel == 0) {
            return mOptions1;
        }
        if (!mLinked) {
            return wheel == 1 ? mFree2 : mFree3;
        }
        int i1 = mWheels[0].getValue();
        if (wheel == 1) {
            return mOptions2 == null || i1 >= mOptions2.size() ? null : mOptions2.get(i1);
        }
        int i2 = mWheels[1].getValue();
        if (mOptions3 == null || i1 >= mOptions3.size() || mOptions3.get(i1) == null || i2 >= mOptions3.get(i1).size()) {
            return null;
        }
        return mOptions3.get(i1).get(i2);
    }

    private void fill(int wheel, int index) {
        List<?> list = listOf(wheel);
        String[] values = new String[list == null ? 0 : list.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(list.get(i));
        }
        setValues(mWheels[wheel], values, index);
    }

    @Override
    void onConfirm(View confirmView) {
        if (mListener != null) {
            int[] selected = selected();
            mListener.onOptionsSelect(selected[0], selected[1], selected[2], confirmView);
        }
    }
}
