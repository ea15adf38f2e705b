/*
 * Click listener that toggles the owning TaskPanel each time its view is tapped.
 */
package com.prirevik.pm.client;

import android.view.View;

class PanelCloseClickListener implements View.OnClickListener {

    final TaskPanel owner;

    PanelCloseClickListener(TaskPanel _owner) {
        owner = _owner;
    }
    
    public void onClick(View view) {
        owner.toggle();
    }
}
