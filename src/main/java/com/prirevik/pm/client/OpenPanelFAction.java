/*
 * Click action that calls onRefresh on panelF first, then pushes panelF with true, so the refresh
 * comes before the push.
 */
package com.prirevik.pm.client;

class OpenPanelFAction extends ClickAction {

    final MafiaMain main;

    OpenPanelFAction(MafiaMain _main) {
        super();
        this.main = _main;
    }
    
    public void performAction() {
        main.panelF.onRefresh();
        main.pushScreen(main.panelF, true);
    }

}
