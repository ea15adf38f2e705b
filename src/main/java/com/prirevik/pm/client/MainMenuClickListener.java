/*
 * Click listener that runs the main activity's mainMenuAction each time its view is tapped.
 */
package com.prirevik.pm.client;

import android.view.View;

class MainMenuClickListener implements View.OnClickListener {
    
    final MenuScreen owner;

    MainMenuClickListener(MenuScreen _owner) {
        this.owner = _owner;
    }
    
    public void onClick(View view) {
        owner.main.mainMenuAction.performAction();
    }

}
