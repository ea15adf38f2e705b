/*
 * Shows the host's status screen through switchScreen rather than pushScreen.
 */
package com.prirevik.pm.client;

class ShowStatusScreenTask extends ClickAction {
    final MafiaMain host;

    ShowStatusScreenTask(MafiaMain host) {
        this.host = host;
    }

    @Override
    public void performAction() {
        host.switchScreen(host.statusScreen);
    }

}
