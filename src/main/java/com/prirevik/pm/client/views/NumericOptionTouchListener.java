/*
 * Touch handler that dismisses its NumericOptionDialog when a touch lands above the top of the
 * view's top_cap child, and consumes that event; other touches return false and pass on.
 */
package com.prirevik.pm.client.views;

import android.view.MotionEvent;
import android.view.View;

import com.prirevik.pm.client.R;

class NumericOptionTouchListener implements android.view.View.OnTouchListener 
{

    final NumericOptionDialog dialog;

    NumericOptionTouchListener(NumericOptionDialog filterdialog)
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
