/*
 * Second debounced click listener for PopupMoreGame. ButterKnife's debounce drops rapid repeat
 * clicks, and each accepted click goes to PopupMoreGame.onClick.
 */
package net.welvetec.mixin.dialog;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PopupMoreGame_ViewBinding$2 extends DebouncingOnClickListener {
  final PopupMoreGame_ViewBinding binding;

  final PopupMoreGame game;

  PopupMoreGame_ViewBinding$2(PopupMoreGame_ViewBinding binding, PopupMoreGame game) {
    this.binding = binding;
    this.game = game;
  }

  @Override
  public void doClick(View view) {
    game.onClick(view);
  }
}
