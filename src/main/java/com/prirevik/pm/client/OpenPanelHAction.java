/*
 * Click action that pushes the main activity's panelH screen, passing true to pushScreen.
 */
package com.prirevik.pm.client;

class OpenPanelHAction extends ClickAction {

    final MafiaMain main;

    OpenPanelHAction(MafiaMain _main) {
        super();
        this.main = _main;
    }

    public void performAction() {
        main.pushScreen(main.panelH, true);
    }

}
