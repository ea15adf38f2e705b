/*
 * Click handler that leaves its OptionsDialog open and only shows a short fixed message through
 * the dialog's theme, without calling the choice listener.
 */
package com.prirevik.pm.client.views;

import android.view.View;

class OptionsDisabledFeatureListener implements android.view.View.OnClickListener 
{
    final OptionsDialog optionsDialog;

    OptionsDisabledFeatureListener(OptionsDialog optionsDialog)
    {
        this.optionsDialog = optionsDialog;
    }

    public void onClick(View view)
    {
        optionsDialog.theme.showShortMessage("Feature disabled");
    }
}
