/*
 * Handles the terms dialog choice. Choice 0 clears the terms requirement and sends an acceptance
 * message carrying the username and the stored terms version, with replies going to the activity's
 * shared listeners. Any other choice pushes the terms screen again, and cancel does nothing.
 */
package com.prirevik.pm.client;

import android.util.Log;

import com.prirevik.grunt.translate.GruntException;
import com.prirevik.pm.client.messages.AcceptTos;
import com.prirevik.pm.client.messages.ErrorResponseMessage;
import com.prirevik.pm.client.messages.SuccessResponseMessage;
import com.prirevik.pm.client.ui.ChoiceListener;

class TosCallback implements ChoiceListener
{
	final TermsPage owner;

	TosCallback(TermsPage owner)
	{
		this.owner = owner;
	}

	@Override
	public void onCancel()
	{
		// Do nothing
	}

	@Override
	public void onChoice(int result)
	{
		if (result == 0)
		{
			// Cleared before the send, so it stays false even if the send below throws.
			owner.main.tosRequired = false;
			final AcceptTos logMessage = new AcceptTos();
			logMessage.tosText = owner.main.username;
			logMessage.tosVersion = owner.main.tosVersion;
			logMessage.setListener(SuccessResponseMessage.class, owner.main.successListener);
			logMessage.setListener(ErrorResponseMessage.class, owner.main.errorListener);
			try
			{
				owner.main.messageClient.sendMessage(logMessage);
			}
			catch (GruntException e)
			{
				Log.e(MafiaMain.TAG, "Problem Sending AcceptTOS message", e);
				// A failed send only shows a short message, and this callback does not prompt
				// again.
				owner.main.clientContext.showShortMessage(owner.main.getText(R.string.error_problem_sending_to_the_server));
			}
		}
		else
		{
			owner.main.pushScreen(owner.main.tosScreen, true);
		}
	}
}
