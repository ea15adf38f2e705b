/*
 * Handles a pick from a page's actions menu: the chosen action either opens the comment composer
 * or is passed on with the page's callback address.
 */
package com.prirevik.pm.client;

import java.util.List;

import com.prirevik.pm.client.messages.ActionMessage;
import com.prirevik.pm.client.messages.WebViewActionsMessage;
import com.prirevik.pm.client.ui.ChoiceListener;

class CommentActionChoiceListener implements ChoiceListener {
   final MessageActionsButtonListener owner;
   final List actions;
   final WebViewActionsMessage context;

   CommentActionChoiceListener(MessageActionsButtonListener owner, List actions, WebViewActionsMessage context) {
      this.owner = owner;
      this.actions = actions;
      this.context = context;
   }

   public void onCancel() {
   }

   public void onChoice(int index) {
      // The configured send-message command opens an empty composer; any other action goes to
      // showInvite with the page's callbackUrl.
      if(((ActionMessage)this.actions.get(index)).actionType.equals(this.owner.owner.activity.clientContext.getStringTable().getString("send_message_command_string"))) {
         this.owner.owner.activity.composeMessage("");
      } else {
         this.owner.owner.activity.showInvite((ActionMessage)this.actions.get(index), this.context.callbackUrl);
      }

   }
}
