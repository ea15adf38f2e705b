/*
 * Runnable that makes both the valid and invalid icons of the character page invisible, so neither
 * validation state shows.
 */
package com.prirevik.pm.client;

import android.view.View;

class HideAllViewsRunnable implements Runnable {

    final CreateCharacterPage owner;

    HideAllViewsRunnable(CreateCharacterPage owner0) {
      super();
      this.owner = owner0;
    }
    
    public void run() {
        owner.validIcon.setVisibility(View.INVISIBLE);
        owner.invalidIcon.setVisibility(View.INVISIBLE);
    }
}
