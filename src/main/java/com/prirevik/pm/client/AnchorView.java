package com.prirevik.pm.client;

import android.graphics.Point;

/**
 * Something on the map that text can follow: its position and its size.
 */
public interface AnchorView {
    Point getPosition();

    int getWidth();

    int getHeight();
}
