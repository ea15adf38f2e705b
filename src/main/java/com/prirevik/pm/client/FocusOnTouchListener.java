package com.prirevik.pm.client;

import android.view.MotionEvent;
import android.view.View;

/**
 * Gives focus to touched views without consuming the touch.
 */
class FocusOnTouchListener implements View.OnTouchListener {

    final ForgotPasswordPage owner;

    FocusOnTouchListener(ForgotPasswordPage owner0) {
        super();
        this.owner = owner0;
    }

    /**
      * Requests the focus for the touched view on down and up events.
      */
    public boolean onTouch(View view, MotionEvent event) {

        // Do not consume the event
        switch (event.getAction()) {
            case(MotionEvent.ACTION_DOWN) :

            // FALL-THROUGH

            case(MotionEvent.ACTION_UP) :
                // Focus is requested only when missing to avoid extra focus changes.
                if (!view.hasFocus()) {
                    view.requestFocus();
                }
                break;
        }

        // Returning false lets the view handle the touch normally too.
        return false;
    }
}
