package com.prirevik.pm.client;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

/**
 * This is a text watcher which is attached to a text box and a button.  When the value 
 * of that text box changes, it will enable or disable the button based on whether
 * the text box contains any characters.
 */
class PasswordFieldWatcher implements TextWatcher {

  final CommentsScreen host;
  final Button actionButton;

  PasswordFieldWatcher(CommentsScreen host, Button actionButton) {
    this.host = host;
    this.actionButton = actionButton;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // s holds the field's full text after this edit, so its length tells whether any text
    // remains.
    if (s.length() == 0) {
      actionButton.setEnabled(false);
      // setAnimation only attaches the animation; it does not start it.
      actionButton.setAnimation(host.activity.fadeOutAnimation);
    } else {
      actionButton.setEnabled(true);
      actionButton.setAnimation(host.activity.fadeInAnimation);
    }
  }

  @Override
  public void afterTextChanged(Editable s) {
  }

}
