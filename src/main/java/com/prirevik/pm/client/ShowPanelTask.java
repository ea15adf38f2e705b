/*
 * Pushes the host's panel screen through pushScreen with the flag set to true.
 */
package com.prirevik.pm.client;

class ShowPanelTask extends ClickAction {
    final MafiaMain host;

    ShowPanelTask(MafiaMain host) {
        this.host = host;
    }

    @Override
    public void performAction() {
        host.pushScreen(host.panelScreen, true);
    }

}
