package com.prirevik.pm.client;

/**
 * For a player who already has an account: keeps what was typed and goes to the login screen.
 */
class ExistingAccountHandler extends ClickAction {

    final CreateCharacterPage owner;

    ExistingAccountHandler(CreateCharacterPage owner0) {
        this.owner = owner0;
    }

    @Override
    public void performAction() {
        owner.main.switchScreen(owner.main.loginScreen);
    }
}
