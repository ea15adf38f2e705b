/*
 * Click action that reloads the refreshed screen's contents through onRefresh before pushing it
 * with pushScreen.
 */
package com.prirevik.pm.client;

class ShowRefreshedScreenTask extends ClickAction {

   final MafiaMain activity;

   ShowRefreshedScreenTask(MafiaMain mmain) {
      activity = mmain;
   }

   @Override
   public void performAction() {
      activity.refreshedScreen.onRefresh();
      activity.pushScreen(activity.refreshedScreen, true);
   }
}
