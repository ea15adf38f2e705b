/*
 * Runs the ClickAction that menuItems maps to the tapped grid position. Positions whose action is
 * null are ignored, so tapping them does nothing.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.widget.AdapterView;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
    
    final MenuScreen owner;

    MenuItemClickListener(MenuScreen owner0) {
        super();
        this.owner = owner0;
    }

    @Override
    public void onItemClick(AdapterView adapter, View v, int position, long id) {
        
        ClickAction action = owner.main.menuItems.getItem(position);
        if (action != null)
            action.performAction();
    }
}
