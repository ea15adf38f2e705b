/*
 * Click action that calls onRefresh on panelG first, then pushes panelG with true, so the refresh
 * comes before the push.
 */
package com.prirevik.pm.client;

class OpenPanelGAction extends ClickAction {

    final MafiaMain main;

    OpenPanelGAction(MafiaMain _main) {
        super();
        this.main = _main;
    }
    
    public void performAction() {
        main.panelG.onRefresh();
        main.pushScreen(main.panelG, true);
    }

}
