/*
 * Pops the current screen from the terms page's main activity when its back view is tapped.
 */
package com.prirevik.pm.client;

import android.view.View;

/**
 * Closes the terms page.
 */
class TermsBackListener implements View.OnClickListener {

    final TermsPage owner;

    TermsBackListener(TermsPage owner0) {
        this.owner = owner0;
    }

    public void onClick(View view) {
        owner.main.popScreen();
    }
}
