/*
 * Pans a wide tile leftward at scrollSpeed pixels per millisecond of animation time, redrawing
 * each frame until the tile's right edge reaches the view's right edge.
 */
package com.prirevik.pm.client.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

public class AutoScrollView extends View {

    private Drawable tile;
    private long lastFrameTime = 0;
    private float scrollSpeed = 0.075f;
    private float scrollOffset = 0f;

    
    public AutoScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        tile.setBounds(0, 0, tile.getIntrinsicWidth(), tile.getIntrinsicHeight());
    }

    public AutoScrollView(Context context, AttributeSet attrs) {        
        super(context, attrs);
        tile.setBounds(0, 0, tile.getIntrinsicWidth(), tile.getIntrinsicHeight());        
    }
   
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        // A zero lastFrameTime marks the first frame: it starts the clock at offset 0 without
        // moving.
        if (lastFrameTime == 0) {
            scrollOffset = 0;
            lastFrameTime = AnimationUtils.currentAnimationTimeMillis();
        } else {            
            long timeDelta = AnimationUtils.currentAnimationTimeMillis() - lastFrameTime;
            // At 0.075, a 40 ms gap moves the tile 3 pixels.
            scrollOffset += scrollSpeed * timeDelta;
            lastFrameTime = AnimationUtils.currentAnimationTimeMillis();
        }
        
        canvas.save();
        // Floor keeps the translation on whole pixels.
        canvas.translate(- (float) Math.floor(scrollOffset), 0);
        tile.draw(canvas);
        canvas.restore();
        
        // Redraws stop once the offset reaches tile width minus view width; with 1000 and 400 that
        // is 600 pixels, reached after 8000 ms.
        if (scrollOffset < tile.getIntrinsicWidth() - canvas.getWidth()) {
            invalidate();
        }
    }
}
