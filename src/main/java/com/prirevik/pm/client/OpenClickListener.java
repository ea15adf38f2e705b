/*
 * On click, pushes a forgot-password page onto the login screen's main activity and passes this
 * listener to the page.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.view.View.OnClickListener;

class OpenClickListener implements OnClickListener
{
	final LoginScreen holder;
	OpenClickListener(LoginScreen holder)
	{
		this.holder = holder;
	}

	@Override
	public void onClick(View v)
	{
		holder.main.pushScreen(new ForgotPasswordPage(this), true);
	}
}
