/*
 * Screen for writing a message, whose unsent text is kept in draft between showings. onShown and
 * onSelected both go through setupComposer, which turns on send mode, caps the field at the
 * message_length value from the string table, attaches a fresh character counter and makes the
 * actions button send. onHidden turns send mode off.
 */
package com.prirevik.pm.client;

import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

class NewCommentScreen implements NavigationEntry {
   final MafiaMain activity;
   /**
    * Text restored into the field when the screen is shown; onSelected refreshes it from the field
    * before it rebuilds the composer.
    */
   String draft;
   CharCountWatcher charCountWatcher;

   NewCommentScreen(MafiaMain mmain) {
      activity = mmain;
      draft = "";
   }

   @Override
   public String getUrl() {
      return "pmclient://newcomment";
   }

   @Override
   public void onShown() {
      activity.showSideFrame(com.prirevik.pm.client.R.layout.new_comment);
      ((EditText)activity.findViewById(com.prirevik.pm.client.R.id.text)).setText(draft);
      setupComposer();
   }

   public void setupComposer() {
      activity.clientContext.setActionsButtonVisibility(View.VISIBLE);
      activity.clientContext.setSendMode(true);
      // Read on every setup, so a changed limit in the string table takes effect the next time the
      // composer is set up.
      int maxLength = activity.clientContext.getStringTable().getInt("message_length");
      ((TextView)activity.findViewById(com.prirevik.pm.client.R.id.titlebar)).setText(com.prirevik.pm.client.R.string.title_write_pm);
      EditText commentText = (EditText)activity.findViewById(com.prirevik.pm.client.R.id.text);
      // Replaces any earlier filters, so the field accepts at most maxLength characters.
      commentText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
      commentText.requestFocus();
      TextView charCountView = (TextView)activity.findViewById(com.prirevik.pm.client.R.id.label_char_limit);
      // The previous watcher is removed first, so calling setupComposer again leaves only one
      // watcher on the field.
      if (charCountWatcher != null) {
         commentText.removeTextChangedListener(charCountWatcher);
      }
      charCountWatcher = new CharCountWatcher(this, charCountView, maxLength);
      commentText.addTextChangedListener(charCountWatcher);
      // The label starts at the full limit.
      charCountView.setText("" + maxLength);
      activity.clientContext.setViewClickListener(com.prirevik.pm.client.R.id.actions_button, new SendMessageClickListener(this));
      // Pans the window to keep the field above the keyboard.
      activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
   }

   @Override
   public void onSelected(int pos) {
      // The current text is saved before setupComposer runs and written back after it, so the
      // rebuilt field keeps what the user typed.
      draft = ((EditText)activity.findViewById(com.prirevik.pm.client.R.id.text)).getText().toString();
      setupComposer();
      EditText commentText = (EditText)activity.findViewById(com.prirevik.pm.client.R.id.text);
      commentText.setText(draft);
      commentText.setTypeface(activity.futuraBoldFont);
   }

   @Override
   public void onHidden() {
      activity.clientContext.setSendMode(false);
      // Turns input off and switches to SOFT_INPUT_ADJUST_RESIZE for the screens that follow.
      activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
   }

   @Override
   public void onRefresh() {
      ;
   }
}
