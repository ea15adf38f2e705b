/*
 * Receives the text typed for an action and passes it, with the stored message and chat target, to
 * main.handleActionWithPrompt. No number is passed, so the extra goes as null.
 */
package com.prirevik.pm.client;

import com.prirevik.pm.client.messages.ActionMessage;
import com.prirevik.pm.client.ui.TextOutput;

class MessageTextOutput implements TextOutput {
   final MafiaMain main;
   final ActionMessage message;
   final String chatTarget;

   MessageTextOutput(MafiaMain main, ActionMessage message, String chatTarget) {
      this.main = main;
      this.message = message;
      this.chatTarget = chatTarget;
   }

   public void onCancel() {
   }

   public void setText(CharSequence result) {
      this.main.handleActionWithPrompt(this.message, this.chatTarget, result.toString(), (Integer)null);
   }
}
