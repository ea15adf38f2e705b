/*
 * Keeps a remaining-characters label and the comment screen's saved draft in step with an edit
 * field, updating both after each text change.
 */
package com.prirevik.pm.client;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

class CharCountWatcher implements TextWatcher {
   final TextView counter;
   final int limit;
   final NewCommentScreen host;

   CharCountWatcher(NewCommentScreen host, TextView counter, int limit) {
      this.host = host;
      this.counter = counter;
      this.limit = limit;
   }

   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count) {
   }

   @Override
   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
   }

   @Override
   public void afterTextChanged(Editable s) {
      // The remaining count is limit minus length and can go below zero: a limit of 140 with 150
      // characters typed shows -10.
      this.counter.setText("" + (this.limit - s.length()));
      this.host.draft = s.toString();
   }
}
