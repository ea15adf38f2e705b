package com.prirevik.pm.client;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Enables or disables the given view as the comment text is edited, fading it out or in to match.
 */
class CommentTextWatcher implements TextWatcher {

	final NewCommentPage page;
	final TextView view;

	CommentTextWatcher(NewCommentPage page, TextView view) {
		this.page = page;
		this.view = view;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Per the TextWatcher contract, count is the number of characters inserted by this edit,
		// not the length of the whole text. Typing one character gives 1 and enables the view,
		// while a deletion gives 0 and disables it.
		if (count == 0) {
			view.setEnabled( false );
			view.setAnimation( page.activity.fadeOutAnimation );
		} else {
			view.setEnabled( true );
			view.setAnimation( page.activity.fadeInAnimation );
		}
	}
}
