/*
 * Click handler for a NumericOptionDialog's submit button. It parses the typed text as an int and,
 * when the value is not negative, hides the soft keyboard, dismisses the dialog and passes the
 * value to the dialog handler's setProgress.
 */
package com.prirevik.pm.client.views;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.prirevik.pm.client.R;

class NumericOptionSubmitListener implements android.view.View.OnClickListener {

    final NumericOptionDialog dialog;
    final EditText input;
    final InputMethodManager inputManager;

    NumericOptionSubmitListener(NumericOptionDialog filterdialog, EditText edittext, InputMethodManager inputmethodmanager)
    {
        dialog = filterdialog;
        input = edittext;
        inputManager = inputmethodmanager;
    }

    public void onClick(View view)
    {
        // Empty input closes the dialog without calling the handler.
        if(input.getText().length() == 0)
        {
            inputManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
            dialog.dismiss();
            return;
        }
        int i = -1;
        try
        {
            i = Integer.parseInt(input.getText().toString());
            // A negative value keeps the dialog open and shows a short message so the entry can be
            // corrected.
            if(i < 0)
            {
                dialog.theme.showShortMessage(dialog.theme.getText(R.string.negative_numbers_are_invalid));
                return;
            } else
            {
                inputManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
                dialog.dismiss();
                dialog.handler.setProgress(i);
                return;
            }
        }
        catch(NumberFormatException numberformatexception)
        {
            // Non-numeric text, or a number outside the int range such as 3000000000, ends here
            // and the dialog stays open.
            dialog.theme.showShortMessage(dialog.theme.getText(R.string.thats_not_an_integer));
        }
        return;
    }
}
