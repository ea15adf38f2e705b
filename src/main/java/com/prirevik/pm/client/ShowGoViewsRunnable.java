package com.prirevik.pm.client;

import android.view.View;

/**
 * Hides the valid icon and shows the invalid one.
 */
class ShowGoViewsRunnable implements Runnable {

    final CreateCharacterPage owner;

    ShowGoViewsRunnable(CreateCharacterPage owner0) {
      super();
      this.owner = owner0;
    }
    
    public void run() {
        owner.validIcon.setVisibility(View.INVISIBLE);
        owner.invalidIcon.setVisibility(View.VISIBLE);
    }
}
