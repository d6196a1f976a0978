/*
 * Callback for the MP3 conversion started after recording. Both outcomes close the progress dialog
 * and upload the audio to OSS, which reports back to the activity handler with what 2103.
 */
package net.welvetec.mixin.ui.my.gold_apply;

import cafe.adriel.androidaudioconverter.callback.IConvertCallback;

import java.io.File;

import net.welvetec.mixin.utils.Logs;
import net.welvetec.mixin.utils.OssUploadUtils;
import net.welvetec.mixin.utils.ProgressDialogHelper;

class GoldApplyInfoActivity$10 implements
        IConvertCallback {
	final GoldApplyInfoActivity activity;

	GoldApplyInfoActivity$10(GoldApplyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(File convertedFile) {
		ProgressDialogHelper.dismissDialog();
		Logs.tag("音频转换成功");
		// On success the converted file replaces the recorded path, so the MP3 is what gets
		// uploaded.
		activity.input_voice_path = convertedFile.getAbsolutePath();//转换后音频地址
		Logs.tag("转换后音频地址=" + activity.input_voice_path);
		OssUploadUtils.uploadOss(activity.weak.get(), activity.input_voice_path, activity.handler, 2103, true);
	}

	@Override
	public void onFailure(Exception error) {
		ProgressDialogHelper.dismissDialog();
		Logs.tag("音频转换失败");
		// On failure input_voice_path still holds the unconverted recording, and that file is
		// uploaded instead.
		OssUploadUtils.uploadOss(activity.weak.get(), activity.input_voice_path, activity.handler, 2103, true);
	}
}
