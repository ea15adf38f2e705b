/*
 * Accepts a request from the tapped player, passing that entry's playerName to the activity.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.widget.AdapterView;

import com.prirevik.pm.client.messages.PlayerEntryMessage;

import java.util.List;

class PlayerListItemClickListener implements AdapterView.OnItemClickListener {
   final PlayerListPage host;

   PlayerListItemClickListener(PlayerListPage host) {
      this.host = host;
   }

   @SuppressWarnings("rawtypes")
   @Override
   public void onItemClick(AdapterView parentView, View v, int position, long id) {
      List list = this.host.activity.playerListModel.getList();
      // The adapter's item id equals the row position, so it indexes the list directly; ids
      // outside the current list are ignored.
      if(id >= 0L && id < (long)list.size()) {
         PlayerEntryMessage actionMessage = (PlayerEntryMessage)list.get((int)id);
         this.host.activity.onRequestAccepted(actionMessage.playerName);
      }

   }
}
