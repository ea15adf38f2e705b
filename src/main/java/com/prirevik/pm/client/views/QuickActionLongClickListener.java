/*
 * Long-click handler that asks the button's controller to selectIfUnlocked its slot index and
 * returns true, consuming the long press so no ordinary click follows.
 */
package com.prirevik.pm.client.views;

import android.view.View;

class QuickActionLongClickListener implements View.OnLongClickListener {

    final QuickActionButton button;
    
    QuickActionLongClickListener(QuickActionButton button) {
        this.button = button;
    }
    
    @Override
    public boolean onLongClick(View v) {
        button.selectionHandler.selectIfUnlocked(button.index);
        return true;
    }

}
