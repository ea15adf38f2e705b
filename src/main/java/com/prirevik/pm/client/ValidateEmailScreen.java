/*
 * Shows the email verification page: it records the verify-email login step as unknown, hides the
 * actions button, re-enables the validate button and fills the help text from the string table.
 * The validate button runs VerifyEmailAction.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.widget.TextView;

import com.prirevik.grunt.translate.GruntListener;

/**
 * The Class ValidateEmailScreen.
 * <P>Asks the player to verify their email.</P>
 */
class ValidateEmailScreen implements NavigationEntry {
    
    final MafiaMain main;
    GruntListener listener;
    
    ValidateEmailScreen(MafiaMain main) {
        this.main = main;
        this.listener = new LoginResponseListener4(this);
    }
    
    @Override
    public String getUrl() {
        return "pmclient://validate";
    }

    @Override
    public void onRefresh() {
    }
    
    @Override
    public void onShown() {
        main.stateMachine.recordSignal(LoginStep.VERIFY_EMAIL, LoginResult.UNKNOWN);
        main.setContentView(R.layout.validate_email);
        main.clientContext.setActionsButtonVisibility(View.INVISIBLE);
        main.clientContext.getButton(R.id.validate_button).setEnabled(true);
        TextView errorView = main.clientContext.findTextView(R.id.validate_email);
        // The view named validate_email holds the help text from key help_verifyemail, and the
        // same view is passed to the action below.
        errorView.setText(main.clientContext.getStringTable().getString("help_verifyemail"));
        main.clientContext.setViewClickListener(R.id.validate_button, new VerifyEmailAction(this, errorView));
    }
    
    @Override
    public void onHidden() {
    }
    
    @Override
    public void onSelected(int arg0) {
    }
}
