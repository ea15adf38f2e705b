/*
 * Click listener that pops the main activity's top screen, reaching it through the page's owner
 * and holder chain.
 */
package com.prirevik.pm.client;

import android.view.View;

class HomeButtonClickListener implements View.OnClickListener {

    final ForgotPasswordPage owner;

    HomeButtonClickListener(ForgotPasswordPage owner0) {
        super();
        this.owner = owner0;
    }
  
    public void onClick(View view) {
        owner.owner.holder.main.popScreen();
    }
}
