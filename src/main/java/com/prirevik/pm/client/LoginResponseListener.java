/*
 * Handles an error reply to a login message. Retry codes keep the user in the login flow and show
 * a short message. Any other code stores the server's text as the boot error and records a
 * failure.
 */
package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.ErrorResponseMessage;

class LoginResponseListener implements GruntListener
{
	final LoginAction owner;

	LoginResponseListener(LoginAction owner)
	{
		this.owner = owner;
	}
	
	
	// Retry codes show the error text and let the user try again;
	// any other code is a login failure
	public void handleLoginResponse(GruntConnection src, ErrorResponseMessage emsg) {
		// For example, RETRY_PASSWORD shows errorText briefly and records RETRY, while a code not
		// listed here falls to default and records FAILURE.
		switch(emsg.errorCode)
		{
		case RETRY:
		case RETRY_CARRIER:
		case RETRY_EMAIL:
		case RETRY_NAME:
		case RETRY_PASSWORD:
		case RETRY_PHONE_NUMBER:
		case RETRY_YOU_DONT_EXIST:
			owner.activity.clientContext.showShortMessage(emsg.errorText);
			owner.activity.stateMachine.recordSignal(LoginStep.SEND_LOGIN_MESSAGE, LoginResult.RETRY);
			break;
		default:
			owner.activity.bootErrorMessage = emsg.errorText;
			owner.activity.stateMachine.recordSignal(LoginStep.SEND_LOGIN_MESSAGE, LoginResult.FAILURE);
		}
	}


	@Override
	public void onReceive(GruntConnection source, GruntMessage msg)
	{
		// The cast relies on this listener being registered only for ErrorResponseMessage, as
		// LoginAction does.
		handleLoginResponse(source, (ErrorResponseMessage)msg);
	}
}
