package com.prirevik.pm.client;

import android.view.View;

/**
 * Opens the terms page from the about-you page.
 */
class TermsButtonListener implements View.OnClickListener {

    final AboutYouPage owner;

    TermsButtonListener(AboutYouPage owner0) {
        this.owner = owner0;
    }

    public void onClick(View view) {
        owner.main.pushScreen(new TermsPage(owner.main), true);
    }
}
