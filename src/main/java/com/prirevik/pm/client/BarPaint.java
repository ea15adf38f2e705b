package com.prirevik.pm.client;

import android.graphics.Paint;

/**
 * The paint of the HP and timer bars drawn under a map character; colour and style are set where
 * each bar is drawn.
 */
class BarPaint extends Paint {
    BarPaint() {
        super();
    }
}
