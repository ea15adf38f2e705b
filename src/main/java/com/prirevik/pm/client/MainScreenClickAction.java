/*
 * Passes the shared homeScreen instance held by main, not a new one, to pushScreen when clicked.
 */
package com.prirevik.pm.client;

class MainScreenClickAction extends ClickAction {
   final MafiaMain main;

   MainScreenClickAction(MafiaMain main) {
      this.main = main;
   }

   public void performAction() {
      this.main.pushScreen(this.main.homeScreen, true);
   }
}
