/*
 * Runs the first option for dialog choice 0 and the second option for any other index; a cancelled
 * dialog does nothing.
 */
package com.prirevik.pm.client;

import com.prirevik.pm.client.ui.ChoiceListener;

class DialogChoiceListener implements ChoiceListener {
   final ShareOptionsTask host;

   DialogChoiceListener(ShareOptionsTask host) {
      this.host = host;
   }

   @Override
   public void onChoice(int choice) {
      if(choice == 0) {
         this.host.host.firstOption.performAction();
      } else {
         this.host.host.secondOption.performAction();
      }

   }

   @Override
   public void onCancel() {
   }
}
