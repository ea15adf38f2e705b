package com.prirevik.pm.client;

import android.graphics.Point;

/**
 * Text that rises from its base point and fades after a fixed delay.
 */
public class FadingText extends StringLabel {

    /**
     * Alpha stays at 255 for the first two seconds.
     */
    private static final int FADE_DELAY_MS = 2000;

    /**
     * Total display time, in milliseconds.
     */
    private int duration;

    /**
     * Maximum offset from the base position, in pixels
     */
    private int maxOffset;

    /**
     * Milliseconds since creation
     */
    private long elapsed;
    
    /** movement speed */
    private final float speed;

    /**
     * A reusable Point instance, used to hold the last calculated position
     */
    private final Point position = new Point();

    public FadingText(final ViewportSize viewport, final CharSequence text, final int duration, final float _speed) {
        super(viewport, text);
        this.duration = duration;
        this.maxOffset = 50;
        this.elapsed = 0;
        this.speed = _speed;
    }

    public FadingText(final ViewportSize viewport, final CharSequence text, final int duration, final float _speed,
            final int xPos, final int yPos, final int alignX, final int alignY, final int maxWidth) {
        super(viewport, text, xPos, yPos, alignX, alignY, maxWidth);
        this.duration = duration;
        this.maxOffset = 50;
        this.elapsed = 0;
        this.speed = _speed;
    }

    @Override
    public Point getPosition() {
        final Point basePoint = owner.getSize();
        // The offset grows linearly; with maxOffset 50 and 1000 of 4000 ms elapsed it is 12
        // pixels.
        final int offset = (int) (maxOffset * (elapsed / (float) duration));
        position.x = basePoint.x;

        // adjust incoming y according to the part of <duration> that's elapsed
        position.y = basePoint.y - offset;

        // The same Point is returned each call, so callers must copy it if they keep it.
        return position;
    }

    /**
     * Adds to the elapsed (time of rendering) for this message
     */
    public void addElapsed(final long time) {
        elapsed += time;
    }

    /**
     * Gets the current transparency value for this message
     */
    public int getAlpha() {
        if (elapsed < FADE_DELAY_MS) {
            return 255;
        }
        // Fades from 255 to 0 after the delay; with duration 4000 at 3000 ms alpha is 128.
        return Math.max(0, 255 - (int) (255 * ((elapsed - FADE_DELAY_MS) / (float) (duration - FADE_DELAY_MS))));
    }
    
    public final float getSpeed() {
        return this.speed;
    }
    
    public int getRemainingTime() {
        // Clamped at zero once the duration has passed.
        return Math.max(0, duration - (int)elapsed);
    }

}
