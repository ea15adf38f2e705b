/*
 * Click action that pushes the main activity's taskScreen, passing true to pushScreen.
 */
package com.prirevik.pm.client;

class OpenPanelCAction extends ClickAction {

    final MafiaMain main;

    OpenPanelCAction(MafiaMain _main) {
        super();
        this.main = _main;
    }
    
    public void performAction() {
        main.pushScreen(main.taskScreen, true);
    }

}
