/*
 * Reloads a room's chat list and tries to keep the reader's place. It first records the top row's
 * offset and text. Then it notifies the adapter, searches the manager for that message and scrolls
 * back to it.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.prirevik.pm.client.views.FormattedTextView;

class ChatObserver implements ActionCallback {
   final ChatPage chat;
   final ListView listView;
   final BaseAdapter adapter;

   ChatObserver(ChatPage chat, ListView output, BaseAdapter adapter) {
      this.chat = chat;
      this.listView = output;
      this.adapter = adapter;
   }

   // Refreshes the list while keeping the previously visible top message in place.
   public void dismiss() {
      if(this.listView.getChildCount() == 0) {
         this.adapter.notifyDataSetChanged();
      } else {
         int firstVisiblePosition = this.listView.getFirstVisiblePosition();
         String oldPositionedChat = "    ";
         int oldFirstChildTop = 0;
         View viewAtTop = this.listView.getChildAt(0);

         FormattedTextView topView;
         // The loop runs at most once because of the break. It only reads the top row's offset and
         // text when that row has a chat_text view.
         for(topView = (FormattedTextView)viewAtTop.findViewById(R.id.chat_text); topView != null; topView = (FormattedTextView)viewAtTop.findViewById(R.id.chat_text)) {
            oldFirstChildTop = topView.getTop();
            oldPositionedChat = topView.getText().toString();
            break;
         }

         this.adapter.notifyDataSetChanged();
         Boolean isPositioned = Boolean.valueOf(false);
         String newPositionedChat = null;
         int currentPosition = firstVisiblePosition;
         // The search starts at the old first visible index and moves downward. E.g. with the old
         // row at 10 and a match at 7, the list is set to 7 at the old offset. If nothing matches
         // down to 0, the old index is kept.
         if(firstVisiblePosition != 0) {
            while(!isPositioned.booleanValue()) {
               newPositionedChat = this.chat.activity.chatManager.getMessage(currentPosition, this.chat.roomId).sender + "   " + this.chat.activity.chatManager.getMessage(currentPosition, this.chat.roomId).text;
               if(newPositionedChat.equals(oldPositionedChat)) {
                  isPositioned = Boolean.valueOf(true);
               } else {
                  --currentPosition;
                  if(currentPosition < 0) {
                     currentPosition = firstVisiblePosition;
                     break;
                  }
               }
            }
         }

         // There is no repositioning when the list was at index 0 or when its last visible row is
         // the newest message.
         if(firstVisiblePosition != 0 && this.listView.getLastVisiblePosition() != this.chat.activity.chatManager.getCount(this.chat.roomId) - 1) {
            this.listView.setSelectionFromTop(currentPosition, oldFirstChildTop);
         }
      }

   }
}
