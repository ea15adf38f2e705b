/*
 * Turns a progress report into an auth challenge for a creation type. Each setProgress value is
 * sent through the quick slot listener's owner together with the item's typeId.
 */
package com.prirevik.pm.client;

import com.prirevik.pm.client.messages.CreationTypeMessage;
import com.prirevik.pm.client.ui.ProgressOutput;

class ProgressCancelListener implements ProgressOutput {
  final QuickSlotClickListener listener;
  final CreationTypeMessage item;
  
  ProgressCancelListener(QuickSlotClickListener qsc,
      CreationTypeMessage item) {
    listener = qsc;
    this.item = item;
  }
  
  /**
   * Cancelling sends nothing.
   */
  public void onCancel() {
  }
  
  public void setProgress(int arg0) {
    // Every progress update sends one challenge carrying the current value.
    listener.owner.sendAuthChallenge(item.typeId, arg0, item);
  }
}
