/*
 * Touch handler on the text dialog's container. It dismisses the dialog and consumes the event
 * when the touch is above the top of the top_cap view, and leaves other touches unhandled.
 */
package com.prirevik.pm.client.views;

import android.view.MotionEvent;
import android.view.View;

import com.prirevik.pm.client.R;

class TextOptionTouchListener implements android.view.View.OnTouchListener {

    final TextOptionDialog dialog;

    TextOptionTouchListener(TextOptionDialog filterdialog)
    {
        dialog = filterdialog;
    }

    public boolean onTouch(View view, MotionEvent motionevent)
    {
        boolean flag = false;
        if(motionevent.getY() < (float)view.findViewById(R.id.top_cap).getTop())
        {
            dialog.dismiss();
            flag = true;
        }
        return flag;
    }
}
