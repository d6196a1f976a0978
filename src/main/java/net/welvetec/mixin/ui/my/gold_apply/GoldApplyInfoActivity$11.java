/*
 * Rank picker callback: it takes the danList entry at the chosen position, shows its title and
 * stores its key as the chosen rank.
 */
package net.welvetec.mixin.ui.my.gold_apply;

import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.dialog.WheelPickerUtil;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.StringUtil;

class GoldApplyInfoActivity$11 implements WheelPickerUtil.OnWheelSelectListener {
	final GoldApplyInfoActivity activity;

	GoldApplyInfoActivity$11(GoldApplyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onWheelSelect(int position) {
		JSONObject obj = JsonUtils.getJsonObject(activity.danList,
				position);
		String title = JsonUtils.getJsonString(obj, "title");
		String key = JsonUtils.getJsonString(obj, "key");
		// An entry without a title changes nothing, so any earlier choice stays in place.
		if (StringUtil.isNotNull(title)) {
			activity.tv_game_dan.setText(title);
			activity.input_game_dan = key;
		}
	}
}
