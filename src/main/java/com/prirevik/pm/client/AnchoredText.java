/*
 * Immutable layout record holding a point and a text string, plus three integer colour values that
 * it hands back through the offset and spacing getters of ViewLayoutInfo.
 */
package com.prirevik.pm.client;

import android.graphics.Point;

public class AnchoredText implements ViewLayoutInfo {
    
    private final Point position;
    private final String text;
    private final int bgColor;
    private final int outlineColor;
    private final int shadowColor;
    
    public AnchoredText(Point p, CharSequence s, int bg, int outline, int shadow) {
        position = p;
        // The text is turned into a String once here, so a null CharSequence fails at
        // construction.
        text = s.toString();
        bgColor = bg;
        outlineColor = outline;
        shadowColor = shadow;
    }
    /**
     * The short form sets all three colour values to -1, so getOffsetX, getOffsetY and getSpacing
     * each return -1 for text built this way.
     */
    public AnchoredText(Point p, CharSequence s) {
        position = p;
        text = s.toString();
        bgColor = -1;
        outlineColor = -1;
        shadowColor = -1;
    }
    
    /**
     * Width and height are always reported as zero.
     */
    @Override
    public int getWidth() {
        return 0;
    }
    @Override
    public int getHeight() {
        return 0;
    }
    @Override
    public Point getPosition() {
        return position;
    }
    @Override
    public String getString() {
        return text;
    }
    @Override
    public int getOffsetX() {
        return bgColor;
    }
    @Override
    public int getOffsetY() {
        return outlineColor;
    }
    @Override
    public int getSpacing() {
        return shadowColor;
    }
}
