package com.prirevik.pm.client;

/** Displays a toast stating a particular option is disabled when selecting a new quick nav button. */
class QuickSlotToastAction extends ClickAction {

    final MafiaMain main;

    QuickSlotToastAction(MafiaMain _main) {
        super();
        this.main = _main;
    }

    @Override
    public void performAction() {
        // Only informs the user; nothing else changes.
        main.clientContext.showShortMessage("This option is not available while selecting a quick slot");
    }

}
