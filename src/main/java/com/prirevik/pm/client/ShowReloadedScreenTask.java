/*
 * Click action that reloads the reloaded screen's contents through onRefresh before pushing it
 * with pushScreen.
 */
package com.prirevik.pm.client;

class ShowReloadedScreenTask extends ClickAction {

   final MafiaMain activity;

   ShowReloadedScreenTask(MafiaMain mmain) {
      activity = mmain;
   }

   @Override
   public void performAction() {
      activity.reloadedScreen.onRefresh();
      activity.pushScreen(activity.reloadedScreen, true);
   }
}
