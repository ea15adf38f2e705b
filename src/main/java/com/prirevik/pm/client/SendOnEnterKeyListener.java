/*
 * Key listener for the chat input that sends on Enter and keeps normal text-key behavior for every
 * other key.
 */
package com.prirevik.pm.client;

import android.text.Editable;
import android.text.method.TextKeyListener;
import android.view.KeyEvent;
import android.view.View;

class SendOnEnterKeyListener extends TextKeyListener {
   final ChatPage chat;

   SendOnEnterKeyListener(ChatPage chat, Capitalize cap, boolean autotext) {
      super(cap, autotext);
      this.chat = chat;
   }

   public boolean onKeyDown(View view, Editable content, int keyCode, KeyEvent event) {
      boolean consumed = false;
      // Enter is consumed without calling the parent, so no newline reaches the text. Every other
      // key goes to TextKeyListener.
      if(keyCode == KeyEvent.KEYCODE_ENTER) {
         this.chat.send();
         consumed = true;
      } else {
         consumed = super.onKeyDown(view, content, keyCode, event);
      }

      return consumed;
   }
}
