/*
 * Toggles one filter chip of an AdapterRelationFilter, keeps the adapter's parallel is_select
 * array consistent, and then redraws every chip. "全部", "男" and "女" are exclusive: selecting one
 * clears every other chip, and tapping one that is already selected does nothing. Any other value
 * can be selected alongside others, but selecting it clears "全部".
 */
package net.welvetec.mixin.adapter;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.utils.JsonUtils;

class AdapterRelationFilter$1
  implements View.OnClickListener
{
  final AdapterRelationFilter adapter;
  final JSONObject jsonObjectSelect;
  final JSONObject jsonObject;

  AdapterRelationFilter$1(AdapterRelationFilter adapter, JSONObject jsonObjectSelect, JSONObject jsonObject) {
    this.adapter = adapter;
    this.jsonObjectSelect = jsonObjectSelect;
    this.jsonObject = jsonObject;
  }
  
  @Override
  public void onClick(View view)
  {
    // Deselecting: a second tap turns a chip off only when its value is not one of the three
    // exclusive labels.
    if (JsonUtils.getJsonBoolean(jsonObjectSelect, "is_select")) {
      if ((jsonObject.getString("value_show").equals("全部")) || (jsonObject.getString("value_show").equals("男")) || (jsonObject.getString("value_show").equals("女"))) {
        return;
      }
      jsonObjectSelect.put("is_select", Boolean.valueOf(false));
    } else {
      String str = jsonObject.getString("value_show");
      int i = -1;
      // Maps the label to a case index by hash and then equals: 0 for "全部", 1 for "男", 2 for "女",
      // and -1 for any other label.
      switch (str.hashCode())
      {
      default: 
        break;
      case 22899: 
        if (str.equals("女")) {
          i = 2;
        }
        break;
      case 30007: 
        if (str.equals("男")) {
          i = 1;
        }
        break;
      case 683136: 
        if (str.equals("全部")) {
          i = 0;
        }
        break;
      }
      switch (i)
      {
      case 0: 
        jsonObjectSelect.put("is_select", Boolean.valueOf(true));
        // The loops use index j in both list and is_select, so the two arrays must have the same
        // length and order.
        for (int j = 0; j < adapter.list.size(); j++) {
          if (!adapter.list.getJSONObject(j).getString("value_show").equals("全部")) {
            adapter.is_select.getJSONObject(j).put("is_select", Boolean.valueOf(false));
          }
        }
        break;
      case 1: 
        jsonObjectSelect.put("is_select", Boolean.valueOf(true));
        for (int k = 0; k < adapter.list.size(); k++) {
          if (!adapter.list.getJSONObject(k).getString("value_show").equals("男")) {
            adapter.is_select.getJSONObject(k).put("is_select", Boolean.valueOf(false));
          }
        }
        break;
      case 2: 
        jsonObjectSelect.put("is_select", Boolean.valueOf(true));
        for (int m = 0; m < adapter.list.size(); m++) {
          if (!adapter.list.getJSONObject(m).getString("value_show").equals("女")) {
            adapter.is_select.getJSONObject(m).put("is_select", Boolean.valueOf(false));
          }
        }
        break;
      // A non-exclusive label clears only "全部". For example, chips [全部, A, B] with 全部 selected
      // become [false, true, false] after tapping A.
      default: 
        jsonObjectSelect.put("is_select", Boolean.valueOf(true));
        for (int n = 0; n < adapter.list.size(); n++) {
          if (adapter.list.getJSONObject(n).getString("value_show").equals("全部")) {
            adapter.is_select.getJSONObject(n).put("is_select", Boolean.valueOf(false));
          }
        }
        break;
      }
    }
    // Refreshes all chips, because a tap can change entries other than the tapped one.
    adapter.notifyDataSetChanged();
  }
}
