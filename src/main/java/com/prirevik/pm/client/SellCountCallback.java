/*
 * Takes the count entered for a sale and hands it to main.promptSellCount along with the stored
 * target and flag.
 */
package com.prirevik.pm.client;

import com.prirevik.pm.client.ui.ProgressOutput;

class SellCountCallback implements ProgressOutput {
   final MafiaMain main;
   final String chatTarget;
   final boolean flag;

   SellCountCallback(MafiaMain main, String chatTarget, boolean flag) {
      this.main = main;
      this.chatTarget = chatTarget;
      this.flag = flag;
   }

   public void onCancel() {
   }

   public void setProgress(int progress) {
      // A negative count stops here with a short error message, while zero and positive counts go
      // on.
      if(progress < 0) {
         this.main.clientContext.showShortMessage(this.main.clientContext.getText(R.string.negative_numbers_are_invalid));
      } else {
         this.main.promptSellCount(this.chatTarget, this.flag, progress);
      }

   }
}
