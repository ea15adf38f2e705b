/*
 * Yes-button handler that reports true to the YesNoDialog's callback first, then dismisses the
 * dialog.
 */
package com.prirevik.pm.client.views;

import android.view.View;

class YesNoYesListener implements android.view.View.OnClickListener {

    final YesNoDialog dialog;

    YesNoYesListener(YesNoDialog yesnodialog)
    {
        dialog = yesnodialog;
    }

    public void onClick(View view)
    {
        dialog.callback.onResult(true);
        dialog.dismiss();
    }
}
