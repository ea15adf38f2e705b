/*
 * Records a successful SEND_LOGIN_MESSAGE step in the main state machine when a success response
 * arrives; the response's fields are not read.
 */
package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.SuccessResponseMessage;

class LoginSuccessListener2 implements GruntListener {
   final MafiaMain main;

   LoginSuccessListener2(MafiaMain main) {
      this.main = main;
   }

   public void onReceive(GruntConnection conn, GruntMessage msg) {
      // The cast assumes only SuccessResponseMessage instances reach this listener.
      this.handleLoginSuccess(conn, (SuccessResponseMessage)msg);
   }

   public void handleLoginSuccess(GruntConnection conn, SuccessResponseMessage msg) {
      this.main.stateMachine.recordSignal(LoginStep.SEND_LOGIN_MESSAGE, LoginResult.SUCCESS);
   }
}
