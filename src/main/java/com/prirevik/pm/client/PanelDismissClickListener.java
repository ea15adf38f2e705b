/*
 * Click listener that toggles the owning TaskPanel each time its view is tapped.
 */
package com.prirevik.pm.client;

import android.view.View;

class PanelDismissClickListener implements View.OnClickListener {

    final TaskPanel owner;

    PanelDismissClickListener(TaskPanel _owner) {
        owner = _owner;
    }
    
    public void onClick(View view) {
        owner.toggle();
    }
}
