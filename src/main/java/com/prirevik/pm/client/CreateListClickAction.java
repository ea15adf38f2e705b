/*
 * Opens a CreateListScreen for the type named in the query string, which is read from the second
 * entry of main.urlParts.
 */
package com.prirevik.pm.client;

import java.util.Map;

class CreateListClickAction extends ClickAction {
   final MafiaMain main;

   CreateListClickAction(MafiaMain main) {
      this.main = main;
   }

   public void performAction() {
      boolean performedAction = false;
      if(this.main.urlParts.length > 1) {
         String type = null;
         String topicString = this.main.urlParts[1];
         Map options = MafiaMain.parseQueryString(topicString);
         type = (String)options.get("type");
         if(type != null) {
            this.main.pushScreen(new CreateListScreen(this.main, type), true);
            performedAction = true;
         }
      }

      // When there is no second URL part, or its query has no type, main.fallbackAction runs
      // instead.
      if(!performedAction) {
         this.main.fallbackAction.performAction();
      }

   }
}
