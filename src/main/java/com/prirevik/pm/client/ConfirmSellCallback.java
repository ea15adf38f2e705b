/*
 * Calls sendSell with the stored target, flag, position and offset only after a positive answer.
 * Cancelling or declining sends nothing.
 */
package com.prirevik.pm.client;

import com.prirevik.pm.client.ui.BooleanCallback;

class ConfirmSellCallback implements BooleanCallback {
   final MafiaMain main;
   final String chatTarget;
   final boolean flag;
   final int position;
   final int offset;

   ConfirmSellCallback(MafiaMain main, String chatTarget, boolean flag, int position, int offset) {
      this.main = main;
      this.chatTarget = chatTarget;
      this.flag = flag;
      this.position = position;
      this.offset = offset;
   }

   public void onCancel() {
   }

   public void onResult(boolean isConfirmed) {
      if(isConfirmed) {
         this.main.sendSell(this.chatTarget, this.flag, this.position, this.offset);
      }

   }
}
