/*
 * Navigation entry for the chat room list: when shown it swaps in the chat rooms layout, hides the
 * actions button, sets the title and wires an adapter, a key listener and an item click listener
 * to the list, while hiding, selection and refresh do nothing.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

class ChatRoomsScreen implements NavigationEntry {

   final MafiaMain activity;

   ChatRoomsScreen(MafiaMain mmain) {
      activity = mmain;
   }

   @Override
   public String getUrl() {
      return "pmclient://chat";
   }

   @Override
   public void onShown() {
      activity.showSideFrame(com.prirevik.pm.client.R.layout.chat_rooms);
      activity.clientContext.setActionsButtonVisibility(View.INVISIBLE);
      ((TextView)activity.findViewById(com.prirevik.pm.client.R.id.titlebar)).setText(com.prirevik.pm.client.R.string.title_chat_rooms);
      ListView chatList = (ListView)activity.findViewById(com.prirevik.pm.client.R.id.list);
      chatList.setAdapter(new ChatRoomAdapter(this));
      chatList.setOnKeyListener(new ChatRoomKeyListener(this, chatList));
      chatList.setOnItemClickListener(new EntryClickListener(this));
      // Starts the list at its first row each time the screen is shown.
      chatList.setSelection(0);
   }

   @Override
   public void onHidden() {
      ;
   }

   @Override
   public void onSelected(int pos) {
      ;
   }

   @Override
   public void onRefresh() {
      ;
   }
}
