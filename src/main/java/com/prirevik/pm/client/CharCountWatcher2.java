/*
 * Watches the new topic text field: after every edit it shows how many characters remain and saves
 * the text as the page's draft.
 */
package com.prirevik.pm.client;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

class CharCountWatcher2 implements TextWatcher {
    
    final NewTopicPage owner;
    final TextView counterView;
    final int maxLength;

    CharCountWatcher2(NewTopicPage owner, TextView counterView, int maxLength) {
        this.owner = owner;
        this.counterView = counterView;
        this.maxLength = maxLength;
    }
    

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Remaining is maxLength minus length and is not clamped, so maxLength 140 with 150
        // characters shows -10.
        counterView.setText("" + (maxLength - s.length()));
        owner.draftText = s.toString();
    }
    
}
