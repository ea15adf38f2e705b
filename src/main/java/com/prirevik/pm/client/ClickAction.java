/*
 * Lets one subclass serve as menu item listener, view click listener and Runnable, with each entry
 * point just calling performAction.
 */
package com.prirevik.pm.client;

import android.view.MenuItem;
import android.view.View;

public abstract class ClickAction implements MenuItem.OnMenuItemClickListener, View.OnClickListener, Runnable {
    
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        performAction();
        // Returning true marks the menu click as handled.
        return true;
    }

    @Override
    public void onClick(View v) {
        performAction();
    }

    @Override
    public void run() {
        performAction();
    }
    
    public abstract void performAction();

}
