/*
 * Clickable span over the privacy policy title in ActivityRule's text. A click that
 * ClickUtils.isFastClick does not reject opens WebUrl.H5_USER_DISCLAIMER, titled 隐私条款 (privacy
 * terms), through LXUtils.goH5, and the span is drawn with no underline.
 */
package net.welvetec.mixin.dialog;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.LXUtils;

class ActivityRule$2 extends ClickableSpan {
  final ActivityRule activity;

  ActivityRule$2(ActivityRule activity) {
    super();
    this.activity = activity;
  }

  @Override
  public void onClick(View widget) {
    if(ClickUtils.isFastClick()) return;
    LXUtils.goH5(activity.weak.get(),"隐私条款", WebUrl.H5_USER_DISCLAIMER, -1);
  }

  @Override
  public void updateDrawState(TextPaint tp) {
    tp.setUnderlineText(false);
  }
}
