/*
 * Shows the host's wait screen through switchScreen rather than pushScreen.
 */
package com.prirevik.pm.client;

class ShowWaitScreenTask extends ClickAction {
    final MafiaMain host;

    ShowWaitScreenTask(MafiaMain host) {
        this.host = host;
    }

    @Override
    public void performAction() {
        host.switchScreen(host.waitScreen);
    }

}
