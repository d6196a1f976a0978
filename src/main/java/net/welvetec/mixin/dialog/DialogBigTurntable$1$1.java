/*
 * Runnable posted on the turntable view that tells its listener the spin started, or does nothing
 * if no listener is set.
 */
package net.welvetec.mixin.dialog;

class DialogBigTurntable$1$1 implements Runnable {
  final DialogBigTurntable$1 parent;

  DialogBigTurntable$1$1(DialogBigTurntable$1 parent) {
    this.parent = parent;
  }

  @Override
  public void run() {
    if (parent.turntable.listener != null) {
      parent.turntable.listener.onLuckSatart();
    }
  }
}
