/*
 * Click action that pushes the main activity's panelE screen, passing true to pushScreen.
 */
package com.prirevik.pm.client;

class OpenPanelEAction extends ClickAction {

    final MafiaMain main;

    OpenPanelEAction(MafiaMain _main) {
        super();
        this.main = _main;
    }
    
    public void performAction() {
        main.pushScreen(main.panelE, true);
    }

}
