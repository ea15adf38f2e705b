/*
 * Click action for the go button: it disables the button, asks the upgrade screen to validate the
 * account, and re-enables the button only when validation returns false.
 */
package com.prirevik.pm.client;

class GoButtonTask extends ClickAction {
    final UpgradeAccountScreen loginScreen;

    GoButtonTask(UpgradeAccountScreen loginScreen) {
        this.loginScreen = loginScreen;
    }

    @Override
    public void performAction() {
        this.loginScreen.main.clientContext.getButton(R.id.go_button).setEnabled(false);
        if (!this.loginScreen.validateAccount(true)) {
            this.loginScreen.main.clientContext.getButton(R.id.go_button).setEnabled(true);
        }
    }
}
