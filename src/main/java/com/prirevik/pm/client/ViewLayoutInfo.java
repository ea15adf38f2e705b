package com.prirevik.pm.client;

import android.graphics.Point;

/**
 * A text item drawn over the map: its size, where it goes, its text, and the colours and
 * spacing of its tooltip (offset x is the background colour, offset y the border colour and
 * spacing the text colour).
 */
public interface ViewLayoutInfo {
    int getWidth();

    int getHeight();

    Point getPosition();

    String getString();

    int getOffsetX();

    int getOffsetY();

    int getSpacing();
}
