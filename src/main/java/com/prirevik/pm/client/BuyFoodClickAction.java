/*
 * Passes the string-table entry keyed buy_food_url2 to the main activity's onStatusChanged handler
 * when clicked.
 */
package com.prirevik.pm.client;

class BuyFoodClickAction extends ClickAction {
   final MafiaMain main;

   BuyFoodClickAction(MafiaMain main) {
      this.main = main;
   }

   public void performAction() {
      this.main.onStatusChanged(this.main.clientContext.getStringTable().getString("buy_food_url2"));
   }
}
