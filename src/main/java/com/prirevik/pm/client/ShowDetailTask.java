/*
 * Pushes the host's main screen through pushScreen with the flag set to true.
 */
package com.prirevik.pm.client;

class ShowDetailTask extends ClickAction {
    final MafiaMain host;

    ShowDetailTask(MafiaMain host) {
        this.host = host;
    }

    @Override
    public void performAction() {
        host.pushScreen(host.mainScreen, true);
    }

}
