package com.prirevik.pm.client;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the page of a settings row: 0 help, 1 account, 4 display and performance, 6 language,
 * 7 debug. The other rows have no page.
 */
class SettingsItemClickListener implements AdapterView.OnItemClickListener {

    final SettingsScreen host;

    SettingsItemClickListener(SettingsScreen host) {
        this.host = host;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
        case 0:
            new OpenHelpUrlAction(host.main).performAction();
            break;
        case 1:
            host.main.pushScreen(host.editState, true);
            break;
        case 4:
            host.main.pushScreen(host.saveState, true);
            break;
        case 6:
            host.main.pushScreen(host.verifyState, true);
            break;
        case 7:
            host.main.pushScreen(host.cancelState, true);
            break;
        }
    }
}
