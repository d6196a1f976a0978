package net.welvetec.mixin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.bean.CityBean;
import net.welvetec.mixin.utils.StringUtil;

/**
 * 国家和地区列表，按拼音首字母分组：每组第一行上方显示字母，右侧显示国家码（如 +86）。
 * getItem returns the CityBean, which the picker reads on a tap.
 * It declares no anonymous class on purpose: the first commit's top-level AdapterCountryList$1
 * takes the name javac would give the first one.
 */
public class AdapterCountryList extends BaseAdapter {
    private Context context;
    private List<CityBean> list;

    public AdapterCountryList(Context context, List<CityBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_layout_country, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CityBean bean = list.get(position);
        String first = bean.getFirst();
        // The letter shows on the first row of each run of equal "first" values, matching the
        // positions the picker's letter index jumps to.
        String previous = position > 0 ? list.get(position - 1).getFirst() : null;
        if (StringUtil.isNotNull(first) && !first.equals(previous)) {
            holder.tv_letter.setVisibility(View.VISIBLE);
            holder.tv_letter.setText(first);
        } else {
            holder.tv_letter.setVisibility(View.GONE);
        }
        holder.tv_title.setText(bean.getTitle());
        holder.tv_country.setText("+" + bean.getCountry());
        return convertView;
    }

    static class ViewHolder {
        TextView tv_letter, tv_title, tv_country;

        ViewHolder(View view) {
            tv_letter = view.findViewById(R.id.tv_letter);
            tv_title = view.findViewById(R.id.tv_title);
            tv_country = view.findViewById(R.id.tv_country);
        }
    }
}
