/*
 * Click action that passes the string table's help_url entry to the main activity's
 * onStatusChanged.
 */
package com.prirevik.pm.client;

class OpenHelpUrlAction extends ClickAction {

    final MafiaMain main;

    OpenHelpUrlAction(MafiaMain _main) {
        super();
        this.main = _main;
    }
    
    public void performAction() {
        main.onStatusChanged(main.clientContext.getStringTable().getString("help_url"));
    }

}
