/*
 * Backs the chat list for one room by reading the chat manager again on every call. It builds each
 * row as one formatted string: a colored sender name, then the message text.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prirevik.pm.client.messages.ChatMessage;
import com.prirevik.pm.client.views.FormattedTextView;

class ChatAdapter extends BaseAdapter {
   final ChatPage chat;

   ChatAdapter(ChatPage chat) {
      this.chat = chat;
   }

   public int getCount() {
      return this.chat.activity.chatManager.getCount(this.chat.roomId);
   }

   public Object getItem(int index) {
      return this.chat.activity.chatManager.getMessage(index, this.chat.roomId);
   }

   public long getItemId(int index) {
      // Ids are the hash of the message text, so two messages with equal text report the same id.
      return (long)this.chat.activity.chatManager.getMessage(index, this.chat.roomId).text.hashCode();
   }

   public boolean areAllItemsEnabled() {
      return true;
   }

   public View getView(int index, View convertView, ViewGroup parent) {
      ChatMessage item = this.chat.activity.chatManager.getMessage(index, this.chat.roomId);
      View row = convertView;
      // Rows are recycled, and a new chat_row is inflated only when no old row is offered.
      if(row == null) {
         row = this.chat.activity.inflater.inflate(R.layout.chat_row, (ViewGroup)null);
      }

      FormattedTextView text = (FormattedTextView)row.findViewById(R.id.chat_text);
      String nick = null;
      if(item.channel.equals(this.chat.activity.playerData.getName())) {
         // The color is printed in hex with its first two digits dropped, e.g. 0xFF336699 gives
         // "ff336699" and then "336699". This needs eight hex digits, meaning an alpha byte of at
         // least 0x10.
         nick = "$c" + Integer.toHexString(this.chat.activity.clientContext.getColor(R.color.chat_you_color)).substring(2) + "$b" + this.chat.activity.clientContext.getText(R.string.chat_self);
      } else {
         // Here the message's chatType serves as the color. Each $ in the sender and the text
         // becomes $s, keeping user text apart from the $c and $b codes added here.
         nick = "$c" + Integer.toHexString(item.chatType.intValue()).substring(2) + "$b" + item.sender.replaceAll("\\$", "\\$s");
      }

      text.setFormattedText(nick + "$x$x" + "   " + item.text.replaceAll("\\$", "\\$s"));
      return row;
   }
}
