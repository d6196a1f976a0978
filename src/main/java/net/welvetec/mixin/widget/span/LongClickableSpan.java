package net.welvetec.mixin.widget.span;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A ClickableSpan that also hears long presses. It needs MyLinkMovementMethod on its TextView;
 * a plain LinkMovementMethod only delivers onClick.
 */
public abstract class LongClickableSpan extends ClickableSpan {

    public abstract void onLongClick(View view);
}
