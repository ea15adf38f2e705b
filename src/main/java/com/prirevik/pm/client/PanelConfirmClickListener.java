/*
 * Click listener that sets the TaskPanel's hide-when-done flag before calling showCollapsed, so
 * the flag is already in place when the collapse begins.
 */
package com.prirevik.pm.client;

import android.view.View;

class PanelConfirmClickListener implements View.OnClickListener {

    final TaskPanel owner;

    PanelConfirmClickListener(TaskPanel _owner) {
        owner = _owner;
    }
    
    public void onClick(View view) {
        owner.setHideWhenDone(true);
        owner.showCollapsed();
    }
}
