/*
 * Switches to the info screen, sets loading progress to 4 and empties the more-info label so no
 * earlier text remains.
 */
package com.prirevik.pm.client;

import android.widget.TextView;

class ClearInfoTask extends ClickAction {
    final MafiaMain host;

    ClearInfoTask(MafiaMain host) {
        this.host = host;
    }

    @Override
    public void performAction() {
        host.switchScreen(host.infoScreen);
        host.setLoadingProgress(4);
        final TextView aboutText = 
                        host.clientContext.findTextView(R.id.label_more_info);
        aboutText.setText("");
    }

}
