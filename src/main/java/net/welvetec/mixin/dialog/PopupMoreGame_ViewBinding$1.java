/*
 * Click listener that passes each debounced click on its view straight to PopupMoreGame.onClick,
 * holding the binding and the popup it serves.
 */
package net.welvetec.mixin.dialog;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PopupMoreGame_ViewBinding$1 extends DebouncingOnClickListener {
  final PopupMoreGame_ViewBinding binding;

  final PopupMoreGame game;

  PopupMoreGame_ViewBinding$1(PopupMoreGame_ViewBinding binding, PopupMoreGame game) {
    this.binding = binding;
    this.game = game;
  }

  @Override
  public void doClick(View view) {
    game.onClick(view);
  }
}
