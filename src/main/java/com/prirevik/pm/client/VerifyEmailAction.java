/*
 * Sends the entered email for verification. It disables the validate button, copies the email
 * field's text into the main activity, and builds a VerifyEmailMessage. It registers the screen's
 * listener for ErrorResponseMessage replies, then sends the message. After a successful send it
 * runs emailSentAction; on GruntException it stores a connection-problem text as the boot error
 * and runs bootErrorAction. The soft keyboard is hidden in both cases.
 */
package com.prirevik.pm.client;

import android.content.Context;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.prirevik.grunt.translate.GruntException;
import com.prirevik.pm.client.messages.ErrorResponseMessage;
import com.prirevik.pm.client.messages.VerifyEmailMessage;

class VerifyEmailAction extends ClickAction {
    
    final ValidateEmailScreen owner;
    final TextView emailField;

    VerifyEmailAction(ValidateEmailScreen owner0, TextView editText) {
        super();
        this.owner = owner0;
        this.emailField = editText;
    }

    @Override
    public void performAction() {
        owner.main.clientContext.getButton(R.id.validate_button).setEnabled(false);
        owner.main.email = owner.main.clientContext.getTextById(R.id.email).toString();
        final VerifyEmailMessage msg = new VerifyEmailMessage();
        msg.email = owner.main.email;
        // The listener is attached before sending, so it is already in place when any reply comes
        // back.
        msg.setListener(ErrorResponseMessage.class, owner.listener);

        try {
            owner.main.messageClient.sendMessage(msg);
            owner.main.emailSentAction.performAction();
        } catch (GruntException e) {
            Log.e(MafiaMain.TAG, "Problem Sending VerifyEmail message", e);
            owner.main.bootErrorMessage = owner.main.getText(R.string.error_boot_problem_connectiong_to_server).toString();
            owner.main.bootErrorAction.performAction();
        }
        
        // hide the keyboard
        InputMethodManager imm = (InputMethodManager) owner.main.getSystemService(
              Context.INPUT_METHOD_SERVICE);
        // The window token comes from the passed-in emailField, while the email text itself is
        // read through clientContext.
        imm.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
    }

}
