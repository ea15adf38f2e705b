/*
 * Runs a pending action only after a positive answer, handing the stored message, target, text and
 * extra to dispatchAction. Cancelling or declining does nothing.
 */
package com.prirevik.pm.client;

import com.prirevik.pm.client.messages.ActionMessage;
import com.prirevik.pm.client.ui.BooleanCallback;

class ConfirmActionCallback implements BooleanCallback {
   final MafiaMain main;
   final ActionMessage message;
   final String chatTarget;
   final String text;
   final Integer extra;

   ConfirmActionCallback(MafiaMain main, ActionMessage message, String chatTarget, String text, Integer extra) {
      this.main = main;
      this.message = message;
      this.chatTarget = chatTarget;
      this.text = text;
      this.extra = extra;
   }

   public void onCancel() {
   }

   public void onResult(boolean isConfirmed) {
      if(isConfirmed) {
         this.main.dispatchAction(this.message, this.chatTarget, this.text, this.extra);
         // A confirmed hide-message command also pops the current screen, but only when the top of
         // the screen stack has the comments-topic URL prefix.
         if(this.message.actionType.equals(this.main.clientContext.getStringTable().getString("hide_message_command_string")) && ((NavigationEntry)this.main.screenStack.peek()).getUrl().startsWith("pmclient://comments?topicid=")) {
            this.main.popScreen();
         }
      }

   }
}
