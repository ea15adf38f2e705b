/*
 * No-button handler that reports false to the dialog's BooleanCallback, then dismisses the dialog.
 */
package com.prirevik.pm.client.views;

import android.view.View;

class YesNoNoListener implements android.view.View.OnClickListener {

    final YesNoDialog dialog;

    YesNoNoListener(YesNoDialog yesnodialog)
    {
        dialog = yesnodialog;
    }

    public void onClick(View view)
    {
        dialog.callback.onResult(false);
        dialog.dismiss();
    }
}
