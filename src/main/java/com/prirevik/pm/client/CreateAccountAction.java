/*
 * Starts account creation by recording the send step as pending, showing loading progress and
 * sending one account message that carries the new character as its home base. The reply arrives
 * later through one of two listeners, picked by whether the response is a success or an error. A
 * send that throws is recorded at once as a failed step, with a connection error stored as the
 * boot error text.
 */
package com.prirevik.pm.client;

import android.content.Context;
import android.util.Log;

import com.prirevik.grunt.translate.GruntException;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.pm.client.messages.CreateAccountMessage;
import com.prirevik.pm.client.messages.CreateCharacterMessage;
import com.prirevik.pm.client.messages.ErrorResponseMessage;
import com.prirevik.pm.client.messages.SuccessResponseMessage;
import com.prirevik.pm.client.ui.GeoConversions;

class CreateAccountAction extends ClickAction
{
	final MafiaMain activity;
	/**
	 * Both listeners are created once per action and reused for every send.
	 */
	private GruntListener authListener = new CreateAccountListener(this);
	private GruntListener errorListener = new CreateAccountListener2(this);

	CreateAccountAction(MafiaMain activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void performAction()
	{
		// Marked UNKNOWN before sending, so the step counts as in progress until a listener or the
		// catch below reports the outcome.
		activity.stateMachine.recordSignal(LoginStep.SEND_CREATE_ACCOUNT_MESSAGE, LoginResult.UNKNOWN);
		activity.switchScreen(activity.currentScreen);
		activity.setLoadingProgress(3);
		activity.clientContext.findTextView(R.id.label_more_info).setText("");
		
		// The stored install-referrer string, whose fields are joined by '|', travels in the
		// message's locale field.
		String installRef = Receiver.getInstallReferrer(activity.getSharedPreferences("persInfoPreferences",
		        Context.MODE_PRIVATE));
		
		CreateAccountMessage cam = new CreateAccountMessage();
		cam.name = activity.username;
		cam.password = activity.encryptedPassword;
		cam.email = activity.email;
		cam.referralCode = activity.referralCode;
		cam.locale = installRef;
		cam.version = activity.appVersion;
		
		CreateCharacterMessage character = new CreateCharacterMessage();
		character.avatarType = activity.gender;
		character.name = activity.username;
		// The home base is placed at the task tracker's current position, converted from latitude
		// and longitude to the game's coordinate form.
		character.location = GeoConversions.latLngToCoord(activity.topTaskTracker.getLocation());

		cam.homeBase = character;

		// Set up listeners for the success or error response
		cam.setListener(SuccessResponseMessage.class, authListener);
		cam.setListener(ErrorResponseMessage.class, errorListener);
		try
		{
			activity.messageClient.sendMessage(cam);
		}
		catch (GruntException e)
		{
			Log.e(MafiaMain.TAG, "Problem Sending RequestAuthChallenge message", e);
			activity.bootErrorMessage = activity.getText(R.string.error_boot_problem_connectiong_to_server).toString();
			activity.stateMachine.recordSignal(LoginStep.SEND_CREATE_ACCOUNT_MESSAGE, LoginResult.FAILURE);
		}
	}
}
