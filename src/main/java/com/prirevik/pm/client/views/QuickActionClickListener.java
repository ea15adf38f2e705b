/*
 * Forwards a click on a QuickActionButton to its controller's onSlotClicked with the button's
 * index; the button's selectionHandler must already be set.
 */
package com.prirevik.pm.client.views;

import android.view.View;

class QuickActionClickListener implements View.OnClickListener {

    final QuickActionButton button;
    
    QuickActionClickListener(QuickActionButton button) {
        this.button = button;
    }
    
    @Override
    public void onClick(View v) {
        button.selectionHandler.onSlotClicked(button.index);
    }

}
