/*
 * Completion callback that the clear timer task creates for each expired gift view, holding the
 * view and its message until the removal effect ends.
 */
package net.welvetec.mixin.gift;

import net.welvetec.mixin.gift.LPAnimationManager.EffectCallback;

class LPAnimationManager$2$2 implements EffectCallback {
	final LPAnimationManager$2 timerTask;
	final LPGiftView view;
	final BeanAnimMessage message;
	
	LPAnimationManager$2$2(LPAnimationManager$2 timerTask, LPGiftView view, BeanAnimMessage message) {
		this.timerTask = timerTask;
		this.view = view;
		this.message = message;
	}
	
	public void onFinished() {
		// Detaching is posted to mHandler, the handler given to addGiftContainer, so the view
		// changes run on that handler's thread.
		timerTask.manager.mHandler.post(new LPAnimationManager$2$2$1(this));
		// The count is read before the posted detach has run, so the timer stops only if the
		// container is already empty here; a later addAnimalMessage starts a new one.
		if (timerTask.manager.mAnimViewContainer != null
				&& timerTask.manager.mAnimViewContainer.getChildCount() == 0) {
			if (timerTask.manager.mGiftClearTimer != null) {
				timerTask.manager.mGiftClearTimer.cancel();
				timerTask.manager.mGiftClearTimer = null;
			}
		}
	}
	
}
