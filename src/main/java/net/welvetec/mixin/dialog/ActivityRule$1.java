/*
 * Clickable span over the service agreement title in ActivityRule's text. A click that ClickUtils
 * does not flag as too fast opens the user agreement H5 page titled 用户协议 (user agreement), and the
 * span is drawn with no underline.
 */
package net.welvetec.mixin.dialog;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.LXUtils;

class ActivityRule$1 extends ClickableSpan {
  final ActivityRule activity;

  ActivityRule$1(ActivityRule activity) {
    super();
    this.activity = activity;
  }

  @Override
  public void onClick(View widget) {
    if(ClickUtils.isFastClick()) return;
    LXUtils.goH5(activity.weak.get(),"用户协议",WebUrl.H5_USER_PROTOCOL, -1);
  }

  @Override
  public void updateDrawState(TextPaint tp) {
    tp.setUnderlineText(false);
  }
}
