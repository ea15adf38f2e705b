/*
 * Check-change handler that shows the phone_info view when the box is checked and hides it with
 * GONE otherwise, then invalidates the view so it redraws.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.widget.CompoundButton;

class PhoneInfoToggleListener implements CompoundButton.OnCheckedChangeListener {
    final UpgradeAccountScreen loginScreen;

    PhoneInfoToggleListener(UpgradeAccountScreen loginScreen) {
        this.loginScreen = loginScreen;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
         if(checked) {
            this.loginScreen.main.findViewById(R.id.phone_info).setVisibility(View.VISIBLE);
        } else {
            // GONE, unlike INVISIBLE, also frees the view's layout space.
            this.loginScreen.main.findViewById(R.id.phone_info).setVisibility(View.GONE);
        }

        this.loginScreen.main.findViewById(R.id.phone_info).invalidate();
    }
}
