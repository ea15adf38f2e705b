/*
 * Maps each error code of the create-account reply to one login signal for
 * SEND_CREATE_ACCOUNT_MESSAGE: the seven retry codes share one branch, and every other code falls
 * to the default branch as a failure.
 */
package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.ErrorResponseMessage;

/**
 * The error half of the create-account reply: retry codes show the error text and let the user
 * try again; any other code is a failure.
 */
class CreateAccountListener2 implements GruntListener {

    final CreateAccountAction action;

    CreateAccountListener2(CreateAccountAction createAccountAction) {
        action = createAccountAction;
    }

    @Override
    public void onReceive(GruntConnection source, GruntMessage msg) {
        // The cast means only ErrorResponseMessage replies may be routed to this listener.
        handleResponse(source, (ErrorResponseMessage) msg);
    }

    public void handleResponse(GruntConnection source, ErrorResponseMessage emsg) {
        switch (emsg.errorCode) {
        case RETRY:
        case RETRY_CARRIER:
        case RETRY_EMAIL:
        case RETRY_NAME:
        case RETRY_PASSWORD:
        case RETRY_PHONE_NUMBER:
        case RETRY_YOU_DONT_EXIST:
            // Retry errors show their text at once as a short message.
            action.activity.clientContext.showShortMessage(emsg.errorText);
            action.activity.stateMachine.recordSignal(LoginStep.SEND_CREATE_ACCOUNT_MESSAGE, LoginResult.RETRY);
            break;
        default:
            // Failures show nothing here; the text waits in bootErrorMessage for the boot screen.
            action.activity.bootErrorMessage = emsg.errorText;
            action.activity.stateMachine.recordSignal(LoginStep.SEND_CREATE_ACCOUNT_MESSAGE, LoginResult.FAILURE);
        }
    }
}
