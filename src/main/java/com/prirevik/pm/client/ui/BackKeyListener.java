/*
 * Dialog key listener that returns true, claiming the event, only for the first non-repeated event
 * of key code 84; every other key, and repeats of that one, return false so the dialog handles
 * them normally.
 */
package com.prirevik.pm.client.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

// Consumes the first press of the search key
class BackKeyListener implements DialogInterface.OnKeyListener {

    final DialogHelper host;

    BackKeyListener(
        DialogHelper host)
    {
        this.host = host;
    }

    @Override
    public boolean onKey(
            DialogInterface dialog, 
            int keyCode, 
            KeyEvent event)
    {
        if (keyCode == 84 && event.getRepeatCount() == 0) {
            return true;
        }
        return false;
    }
}
