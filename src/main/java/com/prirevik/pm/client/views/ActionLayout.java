/*
 * Draws a framed background behind a LinearLayout's children: a top cap, a bottom cap, and a
 * middle tile repeated vertically between them. Measuring fixes the width to the middle tile's
 * width and adds the bottom cap's height, and all three drawables are loaded once with bounds set
 * to their intrinsic size.
 */
package com.prirevik.pm.client.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.prirevik.pm.client.R;

public class ActionLayout extends LinearLayout {

    private Drawable middleTile, bottomCap, topCap;
    
    public ActionLayout(Context context, AttributeSet attrs) {        
        super(context, attrs);
        middleTile = context.getResources().getDrawable(R.drawable.action_window_middle_tile);
        middleTile.setBounds(0, 0, middleTile.getIntrinsicWidth(), middleTile.getIntrinsicHeight());
        bottomCap = context.getResources().getDrawable(R.drawable.action_window_bottom_cap);
        bottomCap.setBounds(0, 0, bottomCap.getIntrinsicWidth(), bottomCap.getIntrinsicHeight());
        topCap = context.getResources().getDrawable(R.drawable.action_window_top_cap);
        topCap.setBounds(0, 0, topCap.getIntrinsicWidth(), topCap.getIntrinsicHeight());        
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMinimumWidth(middleTile.getIntrinsicWidth());
        // The width ignores the parent's spec and is always the middle tile's width.
        setMeasuredDimension(middleTile.getIntrinsicWidth(), 
                getMeasuredHeight() + bottomCap.getIntrinsicHeight());
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        topCap.draw(canvas);
        canvas.save();
        canvas.translate(0, getMeasuredHeight() - bottomCap.getIntrinsicHeight() - getPaddingBottom());
        bottomCap.draw(canvas);
        canvas.restore();
        
        int endOfTiling = getMeasuredHeight() - bottomCap.getIntrinsicHeight() - getPaddingBottom();
        
        // Tiles run from below the top cap to the top of the bottom cap; with a top cap of 10, an
        // end of 100 and a tile of 40, tiles start at 10, 50 and 90, and the last is cut to 10
        // pixels high.
        for (int y = topCap.getIntrinsicHeight(); y < endOfTiling; y += middleTile.getIntrinsicHeight()) {
            canvas.save();
            canvas.translate(0, y);
            if (y + middleTile.getIntrinsicHeight() > endOfTiling) {
                middleTile.setBounds(0, 0, middleTile.getIntrinsicWidth(), endOfTiling - y);
            } else {
                // Full bounds are restored for every other tile because the shortened bounds
                // persist on the shared drawable into later frames.
                middleTile.setBounds(0, 0, middleTile.getIntrinsicWidth(), middleTile.getIntrinsicHeight());                
            }
            middleTile.draw(canvas);
            canvas.restore();
        }
        // Children draw last, over the background.
        super.dispatchDraw(canvas);
    }
}
