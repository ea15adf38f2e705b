/*
 * Click action that pushes the main activity's panelB screen, passing true to pushScreen.
 */
package com.prirevik.pm.client;

class OpenPanelBAction extends ClickAction {

    final MafiaMain main;

    OpenPanelBAction(MafiaMain _main) {
        super();
        this.main = _main;
    }
    
    public void performAction() {
        main.pushScreen(main.panelB, true);
    }

}
