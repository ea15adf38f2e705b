/*
 * Reads the login form, saves the typed username, hashes the typed password onto the activity and
 * signals the state machine to move on to login. The login button is disabled while this runs and
 * is enabled again only if hashing fails.
 */
package com.prirevik.pm.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.prirevik.pm.client.crypto.PasswordHasher;

class SaveCredentialsAction extends ClickAction
{
	final LoginScreen holder;
	final EditText usernameField;

	SaveCredentialsAction(LoginScreen holder, EditText etUsername)
	{
		this.holder = holder;
		this.usernameField = etUsername;
	}
	
	@Override
	public void performAction()
	{
		// Disabled first so repeat taps cannot start a second attempt, and a successful run leaves
		// it disabled.
		holder.main.clientContext.getButton(R.id.login_button).setEnabled(false);
		// Store username to preferences
		SharedPreferences prefs = holder.main.getSharedPreferences("persInfoPreferences", Context.MODE_PRIVATE);
		Editor prefsEditor = prefs.edit();
		prefsEditor.putString("username", usernameField.getText().toString());
		if (!prefsEditor.commit())
			Log.e(MafiaMain.TAG, "Unable to store username to preferences");

		holder.main.username = holder.main.clientContext.getTextById(R.id.charactername).toString();
		// Modify text password field and generate our string to encrypt
		CharSequence rawPassword1 = holder.main.clientContext.getTextById(R.id.password);
		String modded = null;
		try {
			modded = PasswordHasher.hashPassword(rawPassword1.toString());
			// password holds the hash and rawPassword holds the typed text, and LoginAction later
			// encrypts the stored hash with the auth challenge.
			holder.main.password = modded;
			holder.main.rawPassword = rawPassword1.toString();
			
			InputMethodManager imm = (InputMethodManager) holder.main.getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// Uses the username field's window token to hide the soft keyboard for that window.
			imm.hideSoftInputFromWindow(usernameField.getWindowToken(), 0);
		} catch (Exception e1) {
			Log.e(MafiaMain.TAG, "Unable to mod password", e1);
			holder.main.clientContext.getButton(R.id.login_button).setEnabled(true);
			return;
		}
		// Reached only when hashing succeeded.
		holder.main.stateMachine.recordSignal(LoginStep.SHOW_LOGIN, LoginResult.LOGIN);
		return;
	}

}
