/*
 * Forwards clicks on the first-list text view to the dialog's onClick; the binding constructor
 * attaches it.
 */
package net.welvetec.mixin.dialog;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PopupRanking_ViewBinding$1 extends DebouncingOnClickListener {
  final PopupRanking_ViewBinding binding;
  final  PopupRanking ranking;
  PopupRanking_ViewBinding$1( PopupRanking_ViewBinding binding,  PopupRanking ranking){
    this.binding=binding;
    this.ranking=ranking;
  }
  @Override
  public void doClick(View view) {
    // All five listeners call this same method, so onClick must tell sources apart by the View
    // argument.
    ranking.onClick(view);
  }
}
