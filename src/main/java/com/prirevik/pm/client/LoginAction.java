package com.prirevik.pm.client;

import android.util.Log;

import com.prirevik.grunt.translate.GruntException;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.pm.client.messages.ErrorResponseMessage;
import com.prirevik.pm.client.messages.Login;
import com.prirevik.pm.client.messages.SuccessResponseMessage;
import com.prirevik.pm.client.crypto.PasswordHasher;

class LoginAction extends ClickAction
{
	final MafiaMain activity;
	private GruntListener loginListener = new LoginSuccessListener(this);
	private GruntListener errorListener = new LoginResponseListener(this);

	LoginAction(MafiaMain activity)
	{
		this.activity = activity;
	}

	@Override
	public void performAction()
	{
		activity.stateMachine.recordSignal(LoginStep.SEND_LOGIN_MESSAGE, LoginResult.UNKNOWN);
		activity.switchScreen(activity.currentScreen);
		activity.setLoadingProgress(3);
		activity.clientContext.findTextView(R.id.label_more_info).setText("");
		sendLoginRequest();
	}
	
	// Send a Login message to the server with the previously obtained password.
	// The reply is handled by one of {LoginSuccessListener, LoginResponseListener}
	private void sendLoginRequest() {
		try {
			// generate encrypted string for the password
			String encryptedData = PasswordHasher.encryptPassword(activity.password, activity.authChallenge);

			// Send a message asking for login
			Login login = new Login();
			login.password = encryptedData;
			login.name = activity.username;
			
			// Set up listeners to be called by the message reciever to handle
			// the response if it is a success or an error
			login.setListener(SuccessResponseMessage.class, loginListener);
			login.setListener(ErrorResponseMessage.class, errorListener);
			try {
				activity.messageClient.sendMessage(login);
			} catch (GruntException e) {
				Log.e(MafiaMain.TAG, "Problem Sending Login message", e);
				activity.bootErrorMessage = activity.getText(R.string.error_boot_problem_connectiong_to_server).toString();
				activity.stateMachine.recordSignal(LoginStep.SEND_LOGIN_MESSAGE, LoginResult.FAILURE);
			}
		} catch (Exception e) {
			Log.e(MafiaMain.TAG, "Unable to generated encryptedData", e);
			activity.bootErrorMessage = activity.getText(
					R.string.error_boot_internal_problem_authenticating_with_server).toString();
			activity.stateMachine.recordSignal(LoginStep.SEND_LOGIN_MESSAGE, LoginResult.FAILURE);
		}
	}
}
