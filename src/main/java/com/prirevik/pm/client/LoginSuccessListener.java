/*
 * Handles a success reply to a login message by saving the session id on the activity and then
 * recording the login step as succeeded.
 */
package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.SuccessResponseMessage;

class LoginSuccessListener implements GruntListener
{
	final LoginAction owner;

	LoginSuccessListener(LoginAction owner)
	{
		this.owner = owner;
	}

	// Reports the successful login to the state machine
	public void handleLoginSuccess(GruntConnection src, SuccessResponseMessage msg) {
		// The session id is stored before the signal, so anything run on that signal can already
		// read it.
		owner.activity.sessionId = msg.sessionId;
		owner.activity.stateMachine.recordSignal(LoginStep.SEND_LOGIN_MESSAGE, LoginResult.SUCCESS);
	}
	
	@Override
	public void onReceive(GruntConnection source, GruntMessage msg)
	{
		handleLoginSuccess(source, (SuccessResponseMessage)msg);
	}

}
