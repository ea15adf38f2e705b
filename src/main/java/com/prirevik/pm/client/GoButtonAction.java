/*
 * Go-button action for character creation. The button is disabled while validateAndSave runs. If
 * validation passes, createCharacterAction runs and the button stays disabled; if it fails, the
 * button is re-enabled for another try.
 */
package com.prirevik.pm.client;

class GoButtonAction extends ClickAction {
  
  final CreateCharacterPage owner;

  GoButtonAction(CreateCharacterPage owner0) {
      super();
      this.owner = owner0;
  }
  
  public void performAction() {

      owner.main.clientContext.getButton(R.id.go_button).setEnabled(false);
      if (owner.validateAndSave(true)) {
          owner.main.createCharacterAction.performAction();
      }
      else {
          // Re-enable to get another shot
          owner.main.clientContext.getButton(R.id.go_button).setEnabled(true);
      }
  }

}
