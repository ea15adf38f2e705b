/*
 * Reports its fixed choiceIndex to the OptionsDialog's listener and then dismisses the dialog, the
 * same steps the click and tap choice listeners take.
 */
package com.prirevik.pm.client.views;

import android.view.View;

class OptionsChoiceSelectListener implements android.view.View.OnClickListener 
{
    final OptionsDialog optionsDialog;
    final int choiceIndex;
    
    OptionsChoiceSelectListener(OptionsDialog optionsDialog, int choiceIndex)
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
