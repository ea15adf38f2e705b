/*
 * Done-button handler that hides the keyboard, passes the EditText's current contents to the
 * dialog's TextOutput callback and dismisses. Empty input is passed on too, unlike in the numeric
 * dialog's submit handler.
 */
package com.prirevik.pm.client.views;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class TextOptionSubmitListener implements android.view.View.OnClickListener 
{
    final TextOptionDialog dialog;
    final InputMethodManager inputManager;
    final EditText input;

    TextOptionSubmitListener(TextOptionDialog filterdialog, InputMethodManager inputmethodmanager, EditText edittext)
    {
        dialog = filterdialog;
        inputManager = inputmethodmanager;
        input = edittext;
    }

    public void onClick(View view)
    {
        inputManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
        dialog.callback.setText(input.getText());
        dialog.dismiss();
    }
}
