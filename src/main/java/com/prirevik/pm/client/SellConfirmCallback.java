/*
 * Takes the number entered in the sell flow and passes it to main.confirmSell as the fourth
 * argument, with the stored target, flag and position. Cancelling does nothing.
 */
package com.prirevik.pm.client;

import com.prirevik.pm.client.ui.ProgressOutput;

class SellConfirmCallback implements ProgressOutput {
   final MafiaMain main;
   final String chatTarget;
   final boolean flag;
   final int position;

   SellConfirmCallback(MafiaMain main, String chatTarget, boolean flag, int position) {
      this.main = main;
      this.chatTarget = chatTarget;
      this.flag = flag;
      this.position = position;
   }

   public void onCancel() {
   }

   public void setProgress(int progress) {
      this.main.confirmSell(this.chatTarget, this.flag, this.position, progress);
   }
}
