/*
 * Passes unread-count updates from FragmentMessageIm on to the callback set on FragmentMessage,
 * and drops them while no callback is set.
 */
package net.welvetec.mixin.ui.main;

class FragmentMessage$1 implements FragmentMessageIm.CallBackUnreadNum {
  final FragmentMessage message;

  FragmentMessage$1(FragmentMessage message) {
    this.message = message;
  }

  @Override
  public void getUnreadNum(int p0) {
    if (this.message.callBack != null) {
      this.message.callBack.getUnreadNum(p0);
    }
  }
}
