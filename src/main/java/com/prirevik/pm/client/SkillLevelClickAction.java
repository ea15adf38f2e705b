/*
 * Opens a SkillLevelScreen for the skillid found in the query string of main.urlParts[1].
 */
package com.prirevik.pm.client;

import java.util.Map;

class SkillLevelClickAction extends ClickAction {
   final MafiaMain main;

   SkillLevelClickAction(MafiaMain main) {
      this.main = main;
   }

   public void performAction() {
      boolean performedAction = false;
      // main.urlParts must be set before this runs. When there is no second part or no skillid,
      // the shared skillsScreen opens instead.
      if(this.main.urlParts.length > 1) {
         String skillId = null;
         String topicString = this.main.urlParts[1];
         Map options = MafiaMain.parseQueryString(topicString);
         skillId = (String)options.get("skillid");
         if(skillId != null) {
            this.main.pushScreen(new SkillLevelScreen(this.main, skillId), true);
            performedAction = true;
         }
      }

      if(!performedAction) {
         this.main.pushScreen(this.main.skillsScreen, true);
      }

   }
}
