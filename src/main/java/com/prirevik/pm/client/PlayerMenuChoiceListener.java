/*
 * Acts on a choice from a player actions menu. The chosen option's actionType is compared with the
 * string table's send_message_command_string: a match calls onGuildJoined with an empty string,
 * anything else opens an invite for that action using the target's callbackUrl.
 */
package com.prirevik.pm.client;

import com.prirevik.pm.client.messages.ActionMessage;
import com.prirevik.pm.client.messages.WebViewActionsMessage;
import com.prirevik.pm.client.ui.ChoiceListener;

import java.util.List;

class PlayerMenuChoiceListener implements ChoiceListener {
   final ShowActionsClickListener menu;
   final List options;
   final WebViewActionsMessage target;

   PlayerMenuChoiceListener(ShowActionsClickListener menu, List options, WebViewActionsMessage target) {
      this.menu = menu;
      this.options = options;
      this.target = target;
   }

   @Override
   public void onChoice(int choice) {
      // The choice index must lie within options, as each branch reads that option directly.
      if(((ActionMessage)this.options.get(choice)).actionType.equals(this.menu.owner.activity.clientContext.getStringTable().getString("send_message_command_string"))) {
         this.menu.owner.activity.onGuildJoined("");
      } else {
         this.menu.owner.activity.showInvite((ActionMessage)this.options.get(choice), this.target.callbackUrl);
      }

   }

   @Override
   public void onCancel() {
   }
}
