/*
 * Click action that pushes the food screen, then sends a show_food_screen client push with the
 * value yes.
 */
package com.prirevik.pm.client;

class ShowFoodScreenTask extends ClickAction {

   final MafiaMain activity;

   ShowFoodScreenTask(MafiaMain mmain) {
      activity = mmain;
   }

   @Override
   public void performAction() {
      activity.pushScreen(activity.foodScreen, true);
      activity.sendClientPush("show_food_screen", "yes");
   }
}
