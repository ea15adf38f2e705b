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
      if(position >= 0 && position < this.chat.activity.chatLog.getCount(this.chat.roomId)) {
         ChatMessage message = this.chat.activity.chatLog.getMessage(position, this.chat.roomId);
         if(!message.channel.equals(this.chat.activity.userSession.getUserName())) {
            this.chat.activity.playerMenu.open(message);
         }
      }

   }
}
