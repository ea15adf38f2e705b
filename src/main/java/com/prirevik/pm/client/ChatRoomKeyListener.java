/*
 * Opens the selected chat room's screen when the list receives an enter or d-pad center key,
 * looking the screen up by the room's id.
 */
package com.prirevik.pm.client;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.prirevik.pm.client.messages.ChatRoomMessage;

class ChatRoomKeyListener implements View.OnKeyListener {
   final ChatRoomsScreen host;
   final ListView list;

   ChatRoomKeyListener(ChatRoomsScreen host, ListView list) {
      this.host = host;
      this.list = list;
   }

   @Override
   public boolean onKey(View v, int keyCode, KeyEvent event) {
      // 66 = enter, 23 = d-pad center
      if(keyCode == 66 || keyCode == 23) {
         int selected = this.list.getSelectedItemPosition();
         // The range check skips a list with no selection (a negative position) and a position
         // past the current room count; unhandled keys return false so the list keeps its default
         // handling.
         if(selected >= 0 && selected < this.host.activity.chatManager.getRooms().size()) {
            ChatRoomMessage message = (ChatRoomMessage)this.host.activity.chatManager.getRooms().get(selected);
            this.host.activity.pushScreen(this.host.activity.getScreenByName(message.roomId), true);
            return true;
         }
      }

      return false;
   }
}
