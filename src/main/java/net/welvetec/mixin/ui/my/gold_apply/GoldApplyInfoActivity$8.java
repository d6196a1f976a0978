/*
 * Receives the compressed photo paths, stores them in the activity's path list and uploads them
 * all in one request whose result reaches the activity handler.
 */
package net.welvetec.mixin.ui.my.gold_apply;

import java.util.List;

import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.PicUtils;
import net.welvetec.mixin.utils.ToastUtils;

class GoldApplyInfoActivity$8
		implements
		PicUtils.onCompressSuccessList {
	final GoldApplyInfoActivity activity;

	GoldApplyInfoActivity$8(GoldApplyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompressList(List<String> list) {
		activity.list_game_photo_path.clear();
		activity.list_game_photo_path.addAll(list);
		// When getFilesLen reports that the files exceed the 50 limit, shown to the user as 50M,
		// the upload is skipped.
		if (PicUtils.getFilesLen(activity.list_game_photo_path,
				50)) {
			ToastUtils.toastShort("您上传的文件大于50M，请减少上传文件数量或大小!");
			return;
		}
		LxRequest.getInstance().upLoadPicMore(activity.weak.get(),
				activity.handler,
				3,
				activity.list_game_photo_path,
				"上传中");
	}
}
