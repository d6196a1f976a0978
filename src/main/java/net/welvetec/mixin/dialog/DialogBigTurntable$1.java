/*
 * Passes the wheel's callbacks on to the turntable's listener by posting each one to the view's
 * message queue, so they run later on the UI thread; the end position is dropped.
 */
package net.welvetec.mixin.dialog;

import net.welvetec.mixin.widget.LuckyCircularView;

class DialogBigTurntable$1 implements LuckyCircularView.OnLuckEndListener {
  final DialogBigTurntable turntable;

  DialogBigTurntable$1(DialogBigTurntable turntable) {
    this.turntable = turntable;
  }

  @Override
  public void onLuckSatart() {
    turntable.post(new DialogBigTurntable$1$1(this));
  }

  @Override
  public void onLuckEnd(int position) {
    turntable.post(new DialogBigTurntable$1$2(this));
  }
}
