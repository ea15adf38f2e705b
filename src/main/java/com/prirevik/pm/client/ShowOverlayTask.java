/*
 * Pushes the host's overlay screen through pushScreen with the flag set to true.
 */
package com.prirevik.pm.client;

class ShowOverlayTask extends ClickAction {
    final MafiaMain host;

    ShowOverlayTask(MafiaMain host) {
        this.host = host;
    }

    @Override
    public void performAction() {
        host.pushScreen(host.overlayScreen, true);
    }

}
