/*
 * Handles ErrorResponseMessage replies for the email validation screen. Each RETRY-family code
 * shows the server's error text briefly and switches to the retry screen. Any other code stores
 * the text as bootErrorMessage and runs bootErrorAction. onReceive casts every incoming message to
 * ErrorResponseMessage, so this listener must only be registered for that message class.
 */
package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.ErrorResponseMessage;

class LoginResponseListener4 implements GruntListener {
  
  final ValidateEmailScreen owner;

  LoginResponseListener4(ValidateEmailScreen owner0) {
      super();
      this.owner = owner0;
  }
  
  public void onReceive(GruntConnection conn, GruntMessage msg) {
      ErrorResponseMessage resp = (ErrorResponseMessage)msg;
      
      handleResponse(conn, resp);
  }

  public void handleResponse(GruntConnection conn, ErrorResponseMessage resp) {

      switch(resp.errorCode) {
          case RETRY:
          case RETRY_EMAIL:
          case RETRY_NAME:
          case RETRY_PASSWORD:
          case RETRY_PHONE_NUMBER:
          case RETRY_CARRIER:
          case RETRY_YOU_DONT_EXIST:
              owner.main.clientContext.showShortMessage(resp.errorText);
              owner.main.switchScreen(owner.main.retryScreen);
              break;
          default:
              owner.main.bootErrorMessage = resp.errorText;
              owner.main.bootErrorAction.performAction();
              break;
      }
  }

}
