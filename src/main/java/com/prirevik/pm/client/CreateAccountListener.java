package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.SuccessResponseMessage;

/**
 * Any reply this listener receives counts as a successful create-account step.
 */
class CreateAccountListener implements GruntListener {
  final CreateAccountAction action;
  
  CreateAccountListener(CreateAccountAction createAccountAction) {
    action = createAccountAction;
  }

  @Override
  public void onReceive(GruntConnection arg0, GruntMessage message) {
    // The cast assumes only SuccessResponseMessage is routed to this listener.
    handleResponse(arg0, (SuccessResponseMessage)message);
  }
  
  public void handleResponse(GruntConnection conn, SuccessResponseMessage message) {
    // The new account's password is kept as the login keeps it, hashed, and its session as the login's.
    action.activity.password = action.activity.encryptedPassword;
    action.activity.sessionId = message.sessionId;
    // The step is reported as a success.
    action.activity.stateMachine.recordSignal(LoginStep.SEND_CREATE_ACCOUNT_MESSAGE, LoginResult.SUCCESS);
  }
}
