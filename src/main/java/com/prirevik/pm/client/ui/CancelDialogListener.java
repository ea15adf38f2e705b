/*
 * Handles a click by reporting choice 1 to the ChoiceListener, then cancelling the held Dialog.
 */
package com.prirevik.pm.client.ui;

import android.app.Dialog;
import android.view.View;

class CancelDialogListener implements View.OnClickListener {
    final DialogHelper owner;
    final ChoiceListener choiceListener;
    final Dialog dialog;
    
    CancelDialogListener(DialogHelper helper, ChoiceListener choice, Dialog dialog) {
        owner = helper;
        choiceListener = choice;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View view) {
        // The choice is reported before cancel(), so the listener runs while the dialog is still
        // showing.
        choiceListener.onChoice(1);
        dialog.cancel();
    }
}
