/*
 * Click action that copies the charactername field's text into the main activity's characterName,
 * then runs createCharacterAction.
 */
package com.prirevik.pm.client;

class SetCharacterNameAction extends ClickAction {

  final CreateCharacterPage owner;

  SetCharacterNameAction(CreateCharacterPage owner0) {
      super();
      this.owner = owner0;
  }

  public void performAction() {
      owner.main.characterName = owner.main.clientContext.getTextById(R.id.charactername).toString();
      owner.main.createCharacterAction.performAction();
  }

}
