package com.prirevik.pm.client.ui;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

/**
 * A touch listener that hides the current dialog if the user presses the top right corner of the dialog.
 */
class CornerCloseTouchListener implements View.OnTouchListener {

    final DialogHelper host;
    final float density;
    final Dialog dialog;

    CornerCloseTouchListener(DialogHelper host, float density, Dialog dialog) {
        this.host = host;
        this.density = density;
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float y = event.getY();
            float x = event.getX();
            // The hit zone is the top 30 dp and rightmost 50 dp of the view, scaled by density; at
            // density 2 that is y below 60 px and x within 100 px of the right edge.
            if (y < 30 * density && x > (v.getWidth() - 50 * density)) {
                dialog.dismiss();
                return true;
            }
        }
        // Returning false for every other touch lets the dialog handle it normally.
        return false;
    }
}
