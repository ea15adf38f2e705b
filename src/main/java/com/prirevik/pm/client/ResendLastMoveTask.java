/*
 * Click action that sends the last analog move again with no callback, and does nothing if no move
 * was recorded.
 */
package com.prirevik.pm.client;

class ResendLastMoveTask extends ClickAction {

   final MafiaMain activity;

   ResendLastMoveTask(MafiaMain mmain) {
      activity = mmain;
   }

   @Override
   public void performAction() {
      if(activity.lastAnalogMove != null) {
         activity.sendRealMove(activity.lastAnalogMove, null);
      }

   }
}
