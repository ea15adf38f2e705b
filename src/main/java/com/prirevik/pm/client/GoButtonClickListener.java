package com.prirevik.pm.client;

import android.view.View;

/**
 * Opens the terms from the about-you page as a TermsScreen, the older form of TermsPage.
 */
class GoButtonClickListener implements View.OnClickListener {

    final AboutYouPage parent;

    GoButtonClickListener(AboutYouPage parent) {
        this.parent = parent;
    }

    public void onClick(View view) {
        parent.main.pushScreen(new TermsScreen(this), true);
    }
}
