/*
 * Stands in as an Effect with no size, no position and no drawing: every setter does nothing, and
 * every getter returns zero, false, "unknown" or an empty Rect.
 */
package com.prirevik.pm.client.ui;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.prirevik.pm.client.effect.Effect;

/**
 * Placeholder sprite that draws nothing and reports empty bounds.
 */
class EmptySprite implements Effect {
    final LayerImageLoader host;

    EmptySprite(LayerImageLoader host) {
        this.host = host;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {}

    @Override
    public String getType() {
        return "unknown";
    }

    @Override
    public void resetBounds() {}

    @Override
    public int getIntrinsicWidth() {
        return 0;
    }

    @Override
    public int getIntrinsicHeight() {
        return 0;
    }

    @Override
    public Rect getBounds() {
        // A new Rect is made on each call, so a caller that changes it alters nothing shared.
        return new Rect();
    }

    @Override
    public boolean drawEffect(final Canvas canvas, final long animTime) {
        return false;
    }

    @Override
    public void setOffset(final int x, final int y) {}

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    @Override
    public void setMirrored(final boolean aBool) {

    }

    @Override
    public boolean isActive() {
        // Always inactive; setActive below does not change that.
        return false;
    }

    @Override
    public void setActive(final boolean aBool) {

    }

}
