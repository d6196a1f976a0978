/*
 * Receives the full text once SplitEditTextView holds all six digits.
 */
package net.welvetec.mixin.widget.edittext;

/**
 * SplitEditTextView 输入满位数时回调。
 */
public interface OnInputListener {

    void onInputFinished(String content);
}
