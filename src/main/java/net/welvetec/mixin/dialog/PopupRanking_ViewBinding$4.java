/*
 * Forwards clicks on the click_to_dismiss view to the dialog's onClick; the binding constructor
 * attaches it.
 */
package net.welvetec.mixin.dialog;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PopupRanking_ViewBinding$4 extends DebouncingOnClickListener {
  final PopupRanking_ViewBinding binding;
  final  PopupRanking ranking;
  PopupRanking_ViewBinding$4( PopupRanking_ViewBinding binding,  PopupRanking ranking){
    this.binding=binding;
    this.ranking=ranking;
  }
  @Override
  public void doClick(View view) {
    // That view has no field on the dialog, so onClick can only identify it by its id.
    ranking.onClick(view);
  }
}
