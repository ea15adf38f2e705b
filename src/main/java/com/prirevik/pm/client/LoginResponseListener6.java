/*
 * Handles the error response received during the account upgrade. Retry-type codes show the
 * server's text as a short message, then record UNKNOWN for the upgrade step and UPGRADE for the
 * download step. Any other code stores the text as the activity's boot error and records FAILURE
 * for the download step.
 */
package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.ErrorResponseMessage;

class LoginResponseListener6 implements GruntListener {
    final UpgradeAccountScreen loginScreen;

    LoginResponseListener6(UpgradeAccountScreen loginScreen) {
        this.loginScreen = loginScreen;
    }

    @Override
    public void onReceive(GruntConnection connection, GruntMessage message) {
        // The cast assumes this listener is only registered for ErrorResponseMessage; any other
        // message type throws ClassCastException here.
        this.handleResponse(connection, (ErrorResponseMessage) message);
    }

    public void handleResponse(GruntConnection connection, ErrorResponseMessage response) {
        switch(response.errorCode) {
            case RETRY:
            case RETRY_CARRIER:
            case RETRY_EMAIL:
            case RETRY_NAME:
            case RETRY_PASSWORD:
            case RETRY_PHONE_NUMBER:
            case RETRY_YOU_DONT_EXIST:
                this.loginScreen.main.clientContext.showShortMessage(response.errorText);
                // The two signals are recorded in this order: the upgrade step first, then the
                // download step.
                this.loginScreen.main.stateMachine.recordSignal(LoginStep.UPGRADE_ACCOUNT, LoginResult.UNKNOWN);
                this.loginScreen.main.stateMachine.recordSignal(LoginStep.DOWNLOAD_DATA, LoginResult.UPGRADE);
                break;
            default:
                // The error text is kept on the activity before the failure signal is recorded, so
                // it is already set when the state machine handles that signal.
                this.loginScreen.main.bootErrorMessage = response.errorText;
                this.loginScreen.main.stateMachine.recordSignal(LoginStep.DOWNLOAD_DATA, LoginResult.FAILURE);
        }

    }

}
