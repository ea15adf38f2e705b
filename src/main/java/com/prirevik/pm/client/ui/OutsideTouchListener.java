/*
 * Dismisses the host's mission dialog on a finger-down in the top-right corner region, 30 by 50
 * density-scaled pixels (60 by 100 at density 2), or outside the view's bounds. Only the corner
 * tap returns true; outside touches and all other events pass through unconsumed.
 */
package com.prirevik.pm.client.ui;

import android.view.MotionEvent;
import android.view.View;

class OutsideTouchListener implements View.OnTouchListener {

    final DialogHelper host;
    final float        density;

    OutsideTouchListener(DialogHelper host, float density) {
        this.host = host;
        this.density = density;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            float y = event.getY();
            float x = event.getX();
            if(y < 30 * density && x > v.getWidth() - 50 * density) {
                host.missionDialog.dismiss();
                return true;
            }

            int height = v.getHeight();
            if(x < 0 || y < 0 || x > v.getWidth() || y > height) {
                host.missionDialog.dismiss();
            }
        }
        return false;
    }

}
