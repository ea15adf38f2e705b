/*
 * Turns a number entered for an action into a confirmation request. setProgress passes the stored
 * message, target and text to main.confirmAction, with the number boxed as the extra. Cancelling
 * does nothing.
 */
package com.prirevik.pm.client;

import com.prirevik.pm.client.messages.ActionMessage;
import com.prirevik.pm.client.ui.ProgressOutput;

class MessageProgressCallback implements ProgressOutput {
   final MafiaMain main;
   final ActionMessage message;
   final String chatTarget;
   final String text;

   MessageProgressCallback(MafiaMain main, ActionMessage message, String chatTarget, String text) {
      this.main = main;
      this.message = message;
      this.chatTarget = chatTarget;
      this.text = text;
   }

   public void onCancel() {
   }

   public void setProgress(int progress) {
      this.main.confirmAction(this.message, this.chatTarget, this.text, Integer.valueOf(progress));
   }
}
