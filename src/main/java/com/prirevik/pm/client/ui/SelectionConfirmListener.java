/*
 * On click, passes the list view's current choice index to the ChoiceListener, then cancels the
 * dialog.
 */
package com.prirevik.pm.client.ui;

import android.app.Dialog;
import android.view.View;

import com.prirevik.pm.client.views.SelectionListView;

class SelectionConfirmListener implements View.OnClickListener {
    final DialogHelper host;
    final ChoiceListener handler;
    final SelectionListView listView;
    final Dialog dialog;

    SelectionConfirmListener(DialogHelper host, ChoiceListener handler, SelectionListView binder, Dialog dialog) {
        this.host = host;
        this.handler = handler;
        this.listView = binder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The handler runs before cancel, so any cancel listener on the dialog fires after the
        // choice is delivered.
        handler.onChoice(listView.getChoiceIndex());
        dialog.cancel();
    }
}
