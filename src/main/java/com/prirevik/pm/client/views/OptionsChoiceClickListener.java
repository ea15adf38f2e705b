/*
 * Click handler bound to one choice of an OptionsDialog. It reports the stored choiceIndex to the
 * dialog's listener before it dismisses the dialog.
 */
package com.prirevik.pm.client.views;

import android.view.View;

class OptionsChoiceClickListener implements android.view.View.OnClickListener 
{
    final OptionsDialog optionsDialog;
    final int choiceIndex;
    
    OptionsChoiceClickListener(OptionsDialog optionsDialog, int choiceIndex)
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
