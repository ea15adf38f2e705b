/*
 * Adapts an AnchorView to the ViewportSize interface by passing its position, width and height
 * straight through, so a MapTextBubble anchored to it moves with that view.
 */
package com.prirevik.pm.client.views;

import android.graphics.Point;

import com.prirevik.pm.client.AnchorView;
import com.prirevik.pm.client.ViewportSize;

public class MapTextFollowable implements ViewportSize {
    AnchorView target;

    public MapTextFollowable(AnchorView target) {
        this.target = target;
    }

    @Override
    public Point getSize() {
        return target.getPosition();
    }

    @Override
    public int getWidth() {
        return target.getWidth();
    }

    @Override
    public int getHeight() {
        return target.getHeight();
    }
}
