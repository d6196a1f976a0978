/*
 * Completion listener for the voice player; its body is empty, so nothing happens when a clip
 * ends.
 */
package net.welvetec.mixin.ui.my.gold_apply;

import android.media.MediaPlayer;

class GoldApplyInfoActivity$7 implements MediaPlayer.OnCompletionListener {
	final GoldApplyInfoActivity activity;

	GoldApplyInfoActivity$7(GoldApplyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	}
}
