/*
 * Click handler that passes the choice index captured at construction to the OptionsDialog's
 * listener, then closes the dialog; each instance serves one choice.
 */
package com.prirevik.pm.client.views;

import android.view.View;

class OptionsChoiceTapListener implements android.view.View.OnClickListener 
{
    final OptionsDialog optionsDialog;
    final int choiceIndex;

    OptionsChoiceTapListener(OptionsDialog optionsDialog, int choiceIndex)
    {
        this.optionsDialog = optionsDialog;
        this.choiceIndex = choiceIndex;
    }

    public void onClick(View view)
    {
        optionsDialog.listener.onChoice(choiceIndex);
        optionsDialog.dismiss();
    }
}
