/*
 * Declares an empty package-private class that has no members and no behavior.
 */
package net.welvetec.mixin.widget.edittext;

class SplitEditTextView$1 {
}
