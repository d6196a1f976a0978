/*
 * Runs on the UI thread on each timer tick: pending combo increments in mGiftMap are applied
 * first, and queued gifts are shown only when the map is empty.
 */
package net.welvetec.mixin.gift;

class LPAnimationManager$2$1 implements Runnable {
	final LPAnimationManager$2 timerTask;
	LPAnimationManager$2$1(LPAnimationManager$2 timerTask) {
		this.timerTask = timerTask;
	}
	
	public void run() {
		if (timerTask.manager.mGiftMap.size() > 0) {
			timerTask.manager.startGiftMapAnim();
		} else if (timerTask.manager.mGiftList.size() > 0) {
			timerTask.manager.startGiftAnim();
		}
	}
}
