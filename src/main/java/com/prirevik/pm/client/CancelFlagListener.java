/*
 * Cancel callback that clears the owning HelpManager's forceShow flag by writing straight into its
 * package-visible field.
 */
package com.prirevik.pm.client;

import com.prirevik.pm.client.ui.CancelListener;

class CancelFlagListener implements CancelListener {
    final HelpManager owner;

    CancelFlagListener(HelpManager helpManager) {
        this.owner = helpManager;
    }

    @Override
    public void onCancel() {
        this.owner.forceShow = false;
    }
}
