/*
 * Sends the chat input on click, using the same ChatPage.send that the keyboard listeners call.
 */
package com.prirevik.pm.client;

import android.view.View;

class SendClickListener implements View.OnClickListener {
   final ChatPage chat;

   SendClickListener(ChatPage chat) {
      this.chat = chat;
   }

   public void onClick(View view) {
      this.chat.send();
   }
}
