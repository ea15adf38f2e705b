/*
 * Click action that accepts the activity's pending request by passing its request id to
 * onRequestAccepted.
 */
package com.prirevik.pm.client;

class AcceptPendingRequestTask extends ClickAction {

   final MafiaMain activity;

   AcceptPendingRequestTask(MafiaMain mmain) {
      activity = mmain;
   }

   @Override
   public void performAction() {
      activity.onRequestAccepted(activity.pendingRequest.getRequestId());
   }
}
