package com.prirevik.pm.client;

import android.view.View;

/**
 * Closes the terms screen (its back button).
 */
class ScreenClickListener implements View.OnClickListener {

    final TermsScreen owner;

    ScreenClickListener(TermsScreen owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        owner.owner.parent.main.popScreen();
    }
}
