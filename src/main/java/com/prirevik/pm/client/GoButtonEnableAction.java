/*
 * Go-button action for account settings. It disables the button, then checks validateSettings. If
 * the check passes, it saves the account settings and pops the screen. If it fails, the button is
 * re-enabled so the user can correct the input and retry.
 */
package com.prirevik.pm.client;

import android.view.View;

class GoButtonEnableAction extends ClickAction {
  
  final SettingsAccountPage owner;

  GoButtonEnableAction(SettingsAccountPage owner0) {
      super();
      this.owner = owner0;
  }
  
  public void performAction() {

      final View button = owner.host.main.findViewById(R.id.go_button);
      button.setEnabled(false);
      if (owner.host.validateSettings(true)) {
          owner.host.saveAccountSettings();
          owner.host.main.popScreen();
      }
      else {
          // Re-enable to get another shot
          button.setEnabled(true);
      }
  }

}
