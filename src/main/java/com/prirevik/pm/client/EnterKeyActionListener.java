/*
 * Sends the chat input when the soft keyboard reports its send or done action.
 */
package com.prirevik.pm.client;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EnterKeyActionListener implements TextView.OnEditorActionListener {
   final ChatPage chat;

   EnterKeyActionListener(ChatPage chat) {
      this.chat = chat;
   }

   public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
      boolean consumed = false;
      if(actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
         this.chat.send();
         consumed = true;
      }

      // True marks those two actions as handled. Every other action returns false, so the editor's
      // default handling runs.
      return consumed;
   }
}
