/*
 * Adapter handed to the gift view's remove call by removeAnimalView; it forwards onFinished to the
 * wrapped callback, which may be null.
 */
package net.welvetec.mixin.gift;

import net.welvetec.mixin.gift.LPAnimationManager.EffectCallback;

class LPAnimationManager$1 implements EffectCallback {
	final LPAnimationManager manager;
	final EffectCallback callback;
	LPAnimationManager$1(LPAnimationManager manager, EffectCallback callback) {
		this.manager = manager;
		this.callback = callback;
	}
	public void onFinished() {
		if(callback != null) {
			callback.onFinished();
		}
	}

}
