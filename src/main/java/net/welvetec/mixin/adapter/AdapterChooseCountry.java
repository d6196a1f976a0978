/*
 * Shows a list of strings as plain white text rows in a list view and narrows that list by
 * substring match as the user types. The adapter draws rows from the list passed to its
 * constructor, while the filter searches a separate copy made in setListForAdapter. Publishing a
 * filter result clears the displayed list and refills it with the matches, so the caller's list
 * object is rewritten in place. Call setListForAdapter before filtering; otherwise the filter has
 * no values and every query yields an empty list.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;

public class AdapterChooseCountry extends BaseAdapter implements Filterable {

    private Context context;
    /**
     * Rows drawn by getView; CityFilter.publishResults clears and refills this same object, so it
     * must be a mutable list.
     */
    private List<String> list;

    public AdapterChooseCountry(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**复制一个城市列表，为了过滤城市列表的时候使用**/
    private List<String> copyCityList;

    /**
     * The children are copied so filtering reads from a snapshot that the clearing of list in
     * publishResults cannot empty; an existing filter is pointed at the new copy.
     */
    public void setListForAdapter(List<String> children) {
        notifyDataSetChanged();
        copyCityList = new ArrayList<>(children);
        if(mFilter != null){
            mFilter.setOriginalValues(copyCityList);
        }
    }

    private CityFilter mFilter;

    @Override
    public Filter getFilter() {
        // Created once and reused; if no copy exists yet it starts with null values, which
        // performFiltering replaces with an empty list.
        if(mFilter == null){
            mFilter = new CityFilter(copyCityList);
        }
        return mFilter;
    }

    class CityFilter extends Filter {
        List<String> originalValues = null;

        CityFilter(List<String> originalValues){
            this.originalValues = originalValues;
        }

        public void setOriginalValues(List<String> originalValues) {
            this.originalValues = originalValues;
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            if(originalValues == null){
                originalValues = new ArrayList<String>();
            }
            //如果关键字为空
            if (charSequence == null || charSequence.length() == 0) {
                // A null or empty query returns the source list object itself, not a new list.
                results.values = originalValues;
                results.count = originalValues.size();
            } else {//否则根据关键字过滤
                // Matching is case-sensitive and may occur anywhere in the string, not only at the
                // start: the query "an" keeps "Japan" and "Canada" but not "Andorra".
                String prefixString = charSequence.toString();
                final int count = originalValues.size();

                List<String> cities = new ArrayList<String>();
                for (int i = 0; i < count; i++) {
                    String group = originalValues.get(i);
                    String value = group;
                    if (value.contains(prefixString)) {
                        cities.add(group);
                    }
                }
                results.values = cities;
                results.count = cities.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Clearing first leaves list holding exactly the matches; if the result values are
            // null it stays empty.
            list.clear();

            if (filterResults.values != null) {
                list.addAll((List<String>) filterResults.values);
            }

            // With no matches the data is reported as invalidated rather than changed, so attached
            // views treat the empty result as unavailable data.
            if (filterResults.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }

        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView country;
        // A recycled view is cast straight to TextView, so every row view must come from
        // initTextView.
        if (convertView == null) {
            country = initTextView();
        } else {
            country = (TextView) convertView;
        }

        // Empty strings render as blank rows with no click listener, which also removes the
        // listener a recycled row had for its previous item.
        if(!list.get(position).equals("")){
            country.setText(list.get(position));
            country.setOnClickListener(new AdapterChooseCountry$1(this));
        } else {
            country.setText("");
            country.setOnClickListener(null);
        }

        return country;
    }

    private TextView initTextView() {
        TextView  abv = new TextView(context);
        // Padding is in raw pixels, not density-scaled units; the layout params use the
        // AbsListView type because the row sits directly in a list view.
        abv.setPadding(36, 10, 36, 10);
        abv.setTextColor(context.getResources().getColor(R.color.color_code0));
        abv.setBackgroundColor(Color.WHITE);
        abv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return  abv;
    }

}
