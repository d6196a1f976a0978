/*
 * Finishes removing one expired gift view on the handler's thread.
 */
package net.welvetec.mixin.gift;

import android.os.Message;
import android.view.View;

class LPAnimationManager$2$2$1 implements Runnable {
	final LPAnimationManager$2$2 callback;
	LPAnimationManager$2$2$1(LPAnimationManager$2$2 callback) {
		this.callback = callback;
	}
	/**
	 * The view is hidden first, so it disappears even when the detach below is skipped.
	 */
	public void run() {
		callback.view.setVisibility(View.GONE);
		// The match by user, receiver, id and key is checked again here because the container may
		// have changed since the timer task chose this view; the view is detached and message
		// 2112, carrying its message, is sent only while a match is found.
		if (callback.timerTask.manager.mAnimViewContainer != null
				&& callback.timerTask.manager.isInLayout(callback.timerTask.manager.mAnimViewContainer, callback.message )!=-1) {
			callback.timerTask.manager.mAnimViewContainer.removeView(callback.view);
			callback.timerTask.manager.mAnimViewContainer.invalidate();
			Message msg = callback.timerTask.manager.mHandler.obtainMessage(2112, callback.message);
			callback.timerTask.manager.mHandler.sendMessage(msg);
		}
	}
}
