/*
 * Handles a tap anywhere on an invite row by passing that row's InfoRoomInvite to the adapter's
 * listener through onSelect, and ignores the tap while no listener is set. It does not change the
 * selection itself.
 */
package net.welvetec.mixin.adapter;

import android.view.View;

import net.welvetec.mixin.bean.InfoRoomInvite;

class AdapterRelationInviteList$1
  implements View.OnClickListener
{
  final AdapterRelationInviteList adapter;
  final InfoRoomInvite invite;

  AdapterRelationInviteList$1(AdapterRelationInviteList adapter, InfoRoomInvite invite) {
    this.adapter = adapter;
    this.invite = invite;
  }
  
  @Override
  public void onClick(View view)
  {
    if (adapter.listener != null) {
      adapter.listener.onSelect(invite);
    }
  }
}
