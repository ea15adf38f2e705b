package com.prirevik.pm.client;

import android.content.Context;
import android.util.Log;

import com.prirevik.grunt.translate.GruntException;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.pm.client.messages.CreateAccountMessage;
import com.prirevik.pm.client.messages.CreateCharacterMessage;
import com.prirevik.pm.client.messages.ErrorResponseMessage;
import com.prirevik.pm.client.messages.SuccessResponseMessage;
import com.prirevik.pm.client.ui.LocationEncoder;

class CreateAccountAction extends ClickAction
{
	final MafiaMain activity;
	private GruntListener authListener = new CreateAccountListener(this);
	private GruntListener errorListener = new CreateAccountListener2(this);

	CreateAccountAction(MafiaMain activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void performAction()
	{
		activity.stateMachine.recordSignal(LoginStep.SEND_CREATE_ACCOUNT_MESSAGE, LoginResult.UNKNOWN);
		activity.switchScreen(activity.currentScreen);
		activity.setLoadingProgress(3);
		activity.clientContext.getTextView(R.id.label_more_info).setText("");
		
		String installRef = Receiver.getInstallReferrer(activity.getSharedPreferences("persInfoPreferences",
		        Context.MODE_PRIVATE));
		
		CreateAccountMessage cam = new CreateAccountMessage();
		cam.name = activity.username;
		cam.password = activity.newPassword;
		cam.email = activity.password;
		cam.referralCode = activity.referralCode;
		cam.locale = installRef;
		cam.version = activity.appVersion;
		
		CreateCharacterMessage character = new CreateCharacterMessage();
		character.avatarType = activity.avatarType;
		character.name = activity.username;
		character.location = LocationEncoder.encode(activity.topTaskTracker.getLocation());

		cam.homeBase = character;

		// Set up listeners for the success or error response
		cam.setListener(SuccessResponseMessage.class, authListener);
		cam.setListener(ErrorResponseMessage.class, errorListener);
		try
		{
			activity.messageClient.send(cam);
		}
		catch (GruntException e)
		{
			Log.e(MafiaMain.TAG, "Problem Sending RequestAuthChallenge message", e);
			activity.bootErrorMessage = activity.getText(R.string.error_boot_problem_connectiong_to_server).toString();
			activity.stateMachine.recordSignal(LoginStep.SEND_LOGIN_MESSAGE, LoginResult.FAILURE);
		}
	}
}
