/*
 * Starts playback as soon as the media player finishes preparing the clip set in playMusic.
 */
package net.welvetec.mixin.ui.my.gold_apply;

import android.media.MediaPlayer;

class GoldApplyInfoActivity$6 implements MediaPlayer.OnPreparedListener {
	final GoldApplyInfoActivity activity;

	GoldApplyInfoActivity$6(GoldApplyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		//开始播放
		mp.start();
	}
}
