/*
 * Builds wheel-style option pickers from the pickerview library, filled either from fastjson
 * arrays or from nested lists the caller has already built. A lazily created singleton exposes
 * overloads that first check the context, turn the data into row strings and attach a select
 * callback. That callback forwards the chosen row indices to one of the three listener interfaces
 * declared at the end. Callers then pass the returned picker to onWheelShow, which accepts the
 * null that the builders return when they cannot make a picker.
 */
package net.welvetec.mixin.dialog;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.bigkoo.pickerview.OptionsPickerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.bean.BeanCity;
import net.welvetec.mixin.bean.BeanDate;
import net.welvetec.mixin.utils.JsonUtils;

/**
 * 滚轮选择器工具类
 */
public class WheelPickerUtil {

    /**
     * The single shared instance, created by the first call to get() and reused afterwards; no
     * other state is kept between picker builds.
     */
    private static WheelPickerUtil instance;

    private WheelPickerUtil() {
    }

    public static WheelPickerUtil get() {
        // The outer check skips locking once the instance exists. The inner check, made while
        // holding the class lock, stops two threads that both saw null from each creating an
        // instance.
        if (instance == null) {
            synchronized (WheelPickerUtil.class) {
                if (instance == null) {
                    instance = new WheelPickerUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 单项选择器
     */
    public OptionsPickerView onPickerView(Context context, String title, JSONArray jsonArray, String key,
                                          final OnWheelSelectListener onWheelSelectListener) {
        // The caller still holds a strong reference to the context, so get() returns null here
        // only when the context argument itself was null; that case yields a null picker.
        WeakReference<Context> contextWeakReference = new WeakReference<>(context);
        if (contextWeakReference.get() == null)
            return null;
        // An empty array returns null so that onWheelShow reports false instead of showing an
        // empty wheel; a null array would throw NullPointerException on size().
        if (jsonArray.size() == 0)
            return null;
        // Only the first index is forwarded, because a single-column picker has no meaningful
        // second or third index.
        OptionsPickerView optionsPickerView = new OptionsPickerView.Builder(contextWeakReference.get(), title, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                if (onWheelSelectListener != null)
                    onWheelSelectListener.onWheelSelect(options1);
            }
        }).build();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            // Every element must be a JSON object; the value under key becomes the text of row i,
            // so the position passed to onWheelSelect is also the index into jsonArray.
            list.add(jsonArray.getJSONObject(i).getString(key));
        }
        // The picker receives a shallow copy: a separate list object that shares the same strings.
        optionsPickerView.setPicker((List<String>) ((ArrayList<String>) list).clone());
        return optionsPickerView;
    }

    /**
     * 单项选择器-设置字体大小
     */
    public OptionsPickerView onPickerView(Context context, String title, int textSize, JSONArray jsonArray, String key,
                                          final OnWheelSelectListener onWheelSelectListener) {
        WeakReference<Context> contextWeakReference = new WeakReference<>(context);
        if (contextWeakReference.get() == null)
            return null;
        if (jsonArray.size() == 0)
            return null;
        // Same flow as the previous overload, except the builder sets the row text size before
        // build().
        OptionsPickerView optionsPickerView = new OptionsPickerView.Builder(contextWeakReference.get(), title, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                if (onWheelSelectListener != null)
                    onWheelSelectListener.onWheelSelect(options1);
            }
        }).setContentTextSize(textSize).build();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            list.add(jsonArray.getJSONObject(i).getString(key));
        }
        optionsPickerView.setPicker((List<String>) ((ArrayList<String>) list).clone());
        return optionsPickerView;
    }


    /**
     * 选项选择器-未定义key
     */
    public OptionsPickerView onPickerView(Context context, String title, JSONArray jsonArray,
                                          final OnWheelSelectListener onWheelSelectListener) {
        WeakReference<Context> contextWeakReference = new WeakReference<>(context);
        if (contextWeakReference.get() == null)
            return null;
        if (jsonArray.size() == 0)
            return null;
        OptionsPickerView optionsPickerView = new OptionsPickerView.Builder(contextWeakReference.get(), title, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                if (onWheelSelectListener != null)
                    onWheelSelectListener.onWheelSelect(options1);
            }
        }).build();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            // Elements are read directly as strings by index, with no key lookup, so this fits
            // arrays of plain values such as ["A","B"].
            list.add(jsonArray.getString(i));
        }
        // Unlike the keyed overloads, this one hands the local list to the picker without copying
        // it.
        optionsPickerView.setPicker(list);
        return optionsPickerView;
    }




    /**
     * 两联动的选项选择器
     */
    public OptionsPickerView onPickerView(Context context, String title, JSONArray jsonOneArray, JSONArray jsonTwoArray, String oneKey, String twoKey,
                                          final OnWheelTwoSelectListener onWheelTwoSelectListener) {
        WeakReference<Context> contextWeakReference = new WeakReference<>(context);
        if (contextWeakReference.get() == null)
            return null;
        // Null is returned only when both arrays are empty. With three items in the first array
        // and none in the second, a picker is still built and its second column is empty.
        if (jsonOneArray.size() == 0 && jsonTwoArray.size() == 0)
            return null;
        OptionsPickerView optionsPickerView = new OptionsPickerView.Builder(contextWeakReference.get(), title, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // oneId and twoId are row indices into jsonOneArray and jsonTwoArray respectively.
                if (onWheelTwoSelectListener != null)
                    onWheelTwoSelectListener.onWheelSelect(options1, option2);
            }
        }).build();

        List<String> listOne = new ArrayList<>();
        for (int i = 0; i < jsonOneArray.size(); i++) {
            // Each row text is the oneKey field of element i, read through the JsonUtils helpers.
            listOne.add(JsonUtils.getJsonString(JsonUtils.getJsonObject(jsonOneArray, i), oneKey));
        }

        List<String> listTwo = new ArrayList<>();
        for (int i = 0; i < jsonTwoArray.size(); i++) {
            listTwo.add(JsonUtils.getJsonString(JsonUtils.getJsonObject(jsonTwoArray, i), twoKey));
        }

        // Both columns are flat lists and the third is null, so the picker shows two columns. The
        // second column's rows come from one shared list and do not vary with the row picked in
        // the first.
        optionsPickerView.setNPicker(listOne, listTwo, null);
        optionsPickerView.setCenter(false);
        return optionsPickerView;
    }

    /**
     * 两联动的选项选择器-设置字体大小
     */
    public OptionsPickerView onPickerView(Context context, String title, int textSize, JSONArray jsonOneArray, JSONArray jsonTwoArray, String oneKey, String twoKey,
                                          final OnWheelTwoSelectListener onWheelTwoSelectListener) {
        WeakReference<Context> contextWeakReference = new WeakReference<>(context);
        if (contextWeakReference.get() == null)
            return null;
        if (jsonOneArray.size() == 0 && jsonTwoArray.size() == 0)
            return null;
        // Same as the previous overload plus a custom row text size; the empty-data rule is also
        // the same, returning null only when both arrays are empty.
        OptionsPickerView optionsPickerView = new OptionsPickerView.Builder(contextWeakReference.get(), title, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                if (onWheelTwoSelectListener != null)
                    onWheelTwoSelectListener.onWheelSelect(options1, option2);
            }
        }).setContentTextSize(textSize).build();

        List<String> listOne = new ArrayList<>();
        for (int i = 0; i < jsonOneArray.size(); i++) {
            listOne.add(JsonUtils.getJsonString(JsonUtils.getJsonObject(jsonOneArray, i), oneKey));
        }

        List<String> listTwo = new ArrayList<>();
        for (int i = 0; i < jsonTwoArray.size(); i++) {
            listTwo.add(JsonUtils.getJsonString(JsonUtils.getJsonObject(jsonTwoArray, i), twoKey));
        }

        optionsPickerView.setNPicker(listOne, listTwo, null);
        optionsPickerView.setCenter(false);
        return optionsPickerView;
    }


    /**
     * 时间选择器
     */
    public OptionsPickerView onPickerTimeView(Context context, String title, List<BeanDate> options1Items,
                                              List<List<String>> options2Items, List<List<List<String>>> options3Items,
                                              int option1, int option2, int option3, final OnWheelThreeSelectListener onWheelThreeSelectListener) {
        // No empty-list check is made here, so empty item lists still produce a picker.
        WeakReference<Context> contextWeakReference = new WeakReference<>(context);
        if (contextWeakReference.get() == null)
            return null;
        OptionsPickerView optionsPickerView = new OptionsPickerView.Builder(contextWeakReference.get(),
                title, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                if (onWheelThreeSelectListener != null)
                    onWheelThreeSelectListener.onWheelSelect(options1, options2, options3);
            }
        }).setTitleText(title).build();
        // option1 to option3 are the rows initially selected in each column. options2Items.get(i)
        // holds the second-column rows under first-column row i, and options3Items.get(i).get(j)
        // holds the third-column rows under that pair.
        optionsPickerView.setSelectPosition(option1, option2, option3);
        optionsPickerView.setPicker(options1Items, options2Items, options3Items);
        return optionsPickerView;
    }

    /**
     * 三个联动的选择器
     */
    public OptionsPickerView onPickerView(Context context, String title, List<BeanCity> options1Items,
                                          List<List<String>> options2Items, List<List<List<String>>> options3Items,
                                          int option1, int option2, int option3, final OnWheelThreeSelectListener onWheelThreeSelectListener) {
        // Mirrors onPickerTimeView, but the first column is built from BeanCity items instead of
        // BeanDate items.
        WeakReference<Context> contextWeakReference = new WeakReference<>(context);
        if (contextWeakReference.get() == null)
            return null;
        OptionsPickerView optionsPickerView = new OptionsPickerView.Builder(contextWeakReference.get(),
                title, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // All three selected indices are passed on in column order.
                if (onWheelThreeSelectListener != null)
                    onWheelThreeSelectListener.onWheelSelect(options1, options2, options3);
            }
        }).setTitleText(title).build();

        optionsPickerView.setSelectPosition(option1, option2, option3);
        optionsPickerView.setPicker(options1Items, options2Items, options3Items);
        return optionsPickerView;
    }

    /**
     * 显示对话框
     */
    public boolean onWheelShow(OptionsPickerView optionsPickerView) {
        // False covers the null the builder overloads return for a null context or empty JSON
        // data, so a call like onWheelShow(onPickerView(...)) can be checked with one test.
        if (optionsPickerView == null)
            return false;
        optionsPickerView.show();
        return true;
    }

    /**
     * position is the zero-based row index in the list the single-column picker was built from.
     */
    public interface OnWheelSelectListener {
        void onWheelSelect(int position);
    }

    /**
     * Receives the selected row of each of the two independent columns.
     */
    public interface OnWheelTwoSelectListener {
        void onWheelSelect(int oneId, int twoId);
    }

    /**
     * Receives the first, second and third column indices, in the same order as the nested item
     * lists.
     */
    public interface OnWheelThreeSelectListener {
        void onWheelSelect(int oneId, int twoId, int threeId);
    }

}
