package com.prirevik.pm.client;

import android.graphics.Paint;

/**
 * The paint of the timer text drawn over a map character; its size and colour are set where it
 * is drawn.
 */
class TimerTextPaint extends Paint {
    TimerTextPaint() {
        super(Paint.ANTI_ALIAS_FLAG);
    }
}
