/*
 * Runs the go tap of the about-you page: the go button is disabled, the page validates and saves,
 * and on success the keyboard is hidden and the login flow is signalled to create the account.
 */
package com.prirevik.pm.client;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Validates the about-you page and starts the account creation; the character name is the
 * account name.
 */
class AboutYouGoHandler extends ClickAction {

    final AboutYouPage owner;
    final EditText emailField;

    AboutYouGoHandler(AboutYouPage owner0, EditText emailField0) {
        this.owner = owner0;
        this.emailField = emailField0;
    }

    @Override
    public void performAction() {
        // Left disabled after a successful save so the creation starts once; only a failed
        // validation enables it again.
        owner.main.clientContext.getButton(R.id.go_button).setEnabled(false);
        if (owner.validateAndSave(true)) {
            InputMethodManager imm = (InputMethodManager) owner.main.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
            owner.main.username = owner.main.characterName;
            owner.main.stateMachine.recordSignal(LoginStep.SHOW_LOGIN, LoginResult.CREATE_ACCOUNT);
        } else {
            owner.main.clientContext.getButton(R.id.go_button).setEnabled(true);
        }
    }
}
