/*
 * Removes the touched view from its panel's container when a press lands in the upper half, within
 * 50 dp of the right edge, and consumes that press.
 */
package com.prirevik.pm.client.ui;

import android.view.MotionEvent;
import android.view.View;

class PopupCloseTouchListener implements View.OnTouchListener {
    final NotificationPanel owner;

    PopupCloseTouchListener(NotificationPanel owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            float y = event.getY();
            float x = event.getX();
            // At density 2, on a view 400 pixels wide and 100 tall, presses above y 50 and right
            // of x 300 close it.
            if(y < (v.getHeight() / 2) && x > (v.getWidth() - 50 * owner.host.getDensity())) {
                owner.container.removeView(v);
                return true;
            }
        }
        return false;
    }
}
