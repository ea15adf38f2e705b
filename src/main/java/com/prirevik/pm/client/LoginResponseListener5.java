/*
 * Handles an error response to the login message and feeds the outcome into the main state machine
 * for the SEND_LOGIN_MESSAGE step.
 */
package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.ErrorResponseMessage;

class LoginResponseListener5 implements GruntListener {
   final MafiaMain main;

   LoginResponseListener5(MafiaMain main) {
      this.main = main;
   }

   public void onReceive(GruntConnection conn, GruntMessage msg) {
      // The cast expects only ErrorResponseMessage instances here; any other type throws
      // ClassCastException.
      this.handleLoginResponse(conn, (ErrorResponseMessage)msg);
   }

   public void handleLoginResponse(GruntConnection conn, ErrorResponseMessage msg) {
      switch(msg.errorCode) {
      // Each of the seven retry codes shows the server text as a short message and records RETRY,
      // leaving bootErrorMessage unchanged.
      case RETRY:
      case RETRY_CARRIER:
      case RETRY_EMAIL:
      case RETRY_NAME:
      case RETRY_PASSWORD:
      case RETRY_PHONE_NUMBER:
      case RETRY_YOU_DONT_EXIST:
         this.main.clientContext.showShortMessage(msg.errorText);
         this.main.stateMachine.recordSignal(LoginStep.SEND_LOGIN_MESSAGE, LoginResult.RETRY);
         break;
      default:
         // Any other code stores the text in bootErrorMessage instead of showing it, and records
         // FAILURE.
         this.main.bootErrorMessage = msg.errorText;
         this.main.stateMachine.recordSignal(LoginStep.SEND_LOGIN_MESSAGE, LoginResult.FAILURE);
      }

   }
}
