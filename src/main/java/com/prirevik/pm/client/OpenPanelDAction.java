/*
 * Click action that pushes the main activity's panelD screen, passing true to pushScreen.
 */
package com.prirevik.pm.client;

class OpenPanelDAction extends ClickAction {

    final MafiaMain main;

    OpenPanelDAction(MafiaMain _main) {
        super();
        this.main = _main;
    }
    
    public void performAction() {
        main.pushScreen(main.panelD, true);
    }

}
