/*
 * Periodic task that startTimer runs on the Timer thread every 100 ms. Each tick first queues a
 * UI-thread pass that advances the animations. It then scans the container's children and starts
 * removal of any gift whose message has not been updated for 3000 ms.
 */
package net.welvetec.mixin.gift;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.TimerTask;

class LPAnimationManager$2 extends TimerTask {
	final LPAnimationManager manager;
	LPAnimationManager$2(LPAnimationManager manager) {
		this.manager = manager;
	}

	public void run() {
		((Activity) manager.mWeak.get()).runOnUiThread(new LPAnimationManager$2$1(this));
		final ViewGroup container = manager.mAnimViewContainer;
		int count = container != null ? container
				.getChildCount() : 0;
		for (int i = 0; i < count; i++) {
			// Children can be detached on another thread during the scan, so the live count is
			// checked again to avoid reading past the end.
			if (i >= container.getChildCount()) {
				break;
			}
			final LPGiftView view = (LPGiftView) container
					.getChildAt(i);
			BeanAnimMessage message = null;
			if (view != null) {
				message = (BeanAnimMessage) view.getTag();
			}
			long time = System.currentTimeMillis();
			// 超过3秒未更新的礼物视图被移除
			if (message != null
					&& time - message.getUpdateTime() >= 3000L) {
				final BeanAnimMessage mes = message;
				manager.removeAnimalView(i, new LPAnimationManager$2$2(this, view, mes));
			}
		}
	}
}
