package com.prirevik.pm.client.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.prirevik.pm.client.ViewportSize;

/**
 * Floating text drawn above a tracked anchor; it rises one pixel per frame and, when fading,
 * disappears over the last two thirds of its lifetime.
 */
public class MapTextBubble extends Drawable {
    /** The text that renders when the bubble is alive */
    private String text;
    /** The text width so we can center */
    private float textWidth;
    /** The text size */
    private float textSize;
    /** That guide that we track to match our position */
    private ViewportSize anchor;
    /** So, we may want to fade out after a bit */
    private boolean fades;
    /** And if we do fade out, this is the time that we'll start at */
    private final int fadeStart;
    /** Total lifetime; when fading, the fade ends here */
    private int lifetime;
    /** What time all this started at */
    private long startTime = -1;
    /** The amount of time we've accumulated */
    private long elapsed;
    /** The previous time we checked */
    private long lastTime = -1;

    /** Set once a frame has been drawn at zero alpha, so one last frame is drawn before removing */
    private boolean fadedOut;
    /** Where we draw (decreases to fly up) */
    private int y;
    /** How many rows we've advanced, so we stack up the first chunk of text */
    private int row;

    private Paint paint;

    public MapTextBubble(ViewportSize anchor, String text, int color, float textSize, boolean bold, int lifetime, boolean fades) {
        this.text = text;
        this.fadedOut = false;
        this.y = 0;
        this.row = 0;

        this.fades = fades;
        // Integer division, e.g. lifetime 3000 starts the fade at 1000 and reaches zero alpha at
        // 3000.
        this.fadeStart = lifetime / 3;

        this.paint = new Paint();
        this.paint.setARGB(0xFF, Color.red(color), Color.green(color), Color.blue(color));
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setTextSize(textSize);
        this.paint.setAlpha(0xFF);
        this.paint.setShadowLayer(1.5f, 1.0f, 1.0f, Color.argb(0xFF, 0, 0, 0));
        this.paint.setFakeBoldText(bold);
        this.lifetime = lifetime;

        this.textWidth = paint.measureText(text);
        this.textSize = paint.getTextSize();
        this.anchor = anchor;
    }

    public void setRow(int row) {
        // Keeps the highest row ever asked for, so a bubble never drops back down the stack.
        this.row = Math.max(this.row, row); // Makes sure we get the largest stack
    }

    /** Draws the bubble; returns false once it should be removed */
    public boolean update(Canvas canvas, long time) {
        // The first call sets both marks to this time, so the first frame adds no elapsed time.
        if (startTime == -1) {
            startTime = time;
        }

        if (lastTime == -1) {
            lastTime = time;
        }

        accumulateTime(time);

        lastTime = time;

        canvas.save();
        // Centres on the anchor's x and sits half its height above its y, raised one text height
        // per row.
        canvas.translate(anchor.getSize().x, anchor.getSize().y - anchor.getHeight() / 2 - row * textSize);
        draw(canvas);
        canvas.restore();

        if (fades) {
            if (getAlpha() <= 0) {
                // Render at least once at zero alpha before removing
                if (getAlpha() == 0) {
                    // A fading bubble stays for one more frame after alpha first hits zero and is
                    // removed on the next.
                    if (fadedOut) {
                        return false;
                    } else {
                        fadedOut = true;
                    }
                } else {
                    return false;
                }
            }
        } else if (time - startTime > lifetime) {
            return false;
        }

        return true;
    }

    private void accumulateTime(long time) {
        elapsed += time - lastTime;
    }

    @Override
    public void draw(Canvas canvas) {
        int alpha = getAlpha();
        paint.setAlpha(alpha);
        paint.setShadowLayer(1.5f, 1.0f, 1.0f, Color.argb(alpha, 0, 0, 0));
        // Moves up one pixel on every draw, so the rise speed follows the frame rate, not time.
        y--;
        canvas.drawText(text, -textWidth / 2f, y, paint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public int getAlpha() {
        int alpha = 0xFF;

        // For example, lifetime 3000 and elapsed 2000 give (2000 - 1000) / 2000 = 0.5, so alpha is
        // 255 - 127 = 128.
        if (elapsed >= fadeStart && fades) {
            // How far we've come
            float elapsedPerc = (float)(elapsed - fadeStart) / (lifetime - fadeStart);
            // How much alpha we should knock off
            alpha -= (int) (elapsedPerc * 255.0f);
            // Don't push past zero, ever
            alpha = Math.max(alpha, 0);
        }

        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }
}
