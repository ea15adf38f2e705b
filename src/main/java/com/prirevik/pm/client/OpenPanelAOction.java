/*
 * Click action that pushes the main activity's panelA screen, passing true to pushScreen.
 */
package com.prirevik.pm.client;

class OpenPanelAOction extends ClickAction {

    final MafiaMain main;

    OpenPanelAOction(MafiaMain _main) {
        super();
        this.main = _main;
    }
    
    public void performAction() {
        main.pushScreen(main.panelA, true);
    }

}
