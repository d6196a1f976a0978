/*
 * Handles the photo grid's add button by opening the picker for as many images as still fit under
 * the nine-image limit; delete does nothing here.
 */
package net.welvetec.mixin.ui.my.gold_apply;

import net.welvetec.mixin.adapter.AdapterPhotoGoldInfo;
import net.welvetec.mixin.utils.CameraUtils;
import net.welvetec.mixin.utils.ToastUtils;

class GoldApplyInfoActivity$5 implements
        AdapterPhotoGoldInfo.OnChangeListener {
	final GoldApplyInfoActivity activity;

	GoldApplyInfoActivity$5(GoldApplyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdd() {
		if (activity.list_game_photo_url.size() == 9) {
			ToastUtils.toastShort("您最多可选择9张图片");
			return;
		}
		// With 4 URLs already uploaded, the picker allows 5 more, and its result returns under
		// request code 22222.
		CameraUtils.getInstance().selectPic(activity.weak.get(), 22222, true, 9 - activity.list_game_photo_url.size());
	}

	@Override
	public void onDelete() {
	}
}
