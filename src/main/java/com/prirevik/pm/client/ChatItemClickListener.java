/*
 * Opens the player menu for a tapped chat message, except when the message's channel is the
 * player's own name.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.widget.AdapterView;

import com.prirevik.pm.client.messages.ChatMessage;

class ChatItemClickListener implements AdapterView.OnItemClickListener {
   final ChatPage chat;

   ChatItemClickListener(ChatPage chat) {
      this.chat = chat;
   }

   public void onItemClick(AdapterView parent, View view, int position, long id) {
      // Positions outside the manager's current count for this room are ignored, so getMessage
      // only gets a valid index.
      if(position >= 0 && position < this.chat.activity.chatManager.getCount(this.chat.roomId)) {
         ChatMessage message = this.chat.activity.chatManager.getMessage(position, this.chat.roomId);
         if(!message.channel.equals(this.chat.activity.playerData.getName())) {
            this.chat.activity.playerMenu.show(message);
         }
      }

   }
}
