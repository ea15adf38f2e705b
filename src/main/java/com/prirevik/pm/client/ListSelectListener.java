/*
 * Applies a language picked from a list dialog. The chosen option's code is stored in the activity
 * before the language is switched. Cancelling changes nothing.
 */
package com.prirevik.pm.client;

import com.prirevik.pm.client.messages.Language;
import com.prirevik.pm.client.ui.ChoiceListener;

import java.util.List;

class ListSelectListener implements ChoiceListener {
	final LoginSuccessAction	screen;
	final List					options;

	ListSelectListener(LoginSuccessAction loginSuccessAction, List list) {
		screen = loginSuccessAction;
		options = list;
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onChoice(int which) {
		Language language = (Language) options.get(which);
		screen.activity.selectedLanguage = language.languageCode;
		screen.activity.changeLanguage(language);
	}
}
