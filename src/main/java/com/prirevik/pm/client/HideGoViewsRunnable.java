/*
 * Runnable that makes the character page's valid icon visible and its invalid icon invisible, so
 * only the valid state shows.
 */
package com.prirevik.pm.client;

import android.view.View;

class HideGoViewsRunnable implements Runnable {

    final CreateCharacterPage owner;

    HideGoViewsRunnable(CreateCharacterPage owner0) {
      super();
      this.owner = owner0;
    }
    
    public void run() {
        owner.validIcon.setVisibility(View.VISIBLE);
        owner.invalidIcon.setVisibility(View.INVISIBLE);
    }
}
