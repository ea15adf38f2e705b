/*
 * Stretchable view drawn from three styled drawables: a left cap, a right cap and a middle piece
 * tiled between them. The drawables are loaded once at construction. onMeasure uses the tallest of
 * them as the view's height, and onDraw bottom-aligns all three, cutting the last tile short.
 */
package com.prirevik.pm.client.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.prirevik.pm.client.StyleAttrs;

/** Image view that has rectangular rounded dimensions */
public class RoundedImageView extends View {
    private Drawable leftDrawable, repeatDrawable, rightDrawable;
    private int leftWidth, rightWidth;
    
    public RoundedImageView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }
    
    /**
     * loads the attributes for the coming data
     * @param context
     * @param attrs
     */
    protected void loadAttributes(Context context, AttributeSet attrs) {
        // Indices follow StyleAttrs.buttonAttrIds: 0 is the tiled middle, 1 the left cap and 2 the
        // right cap. All three are required, because each one is used right away.
        TypedArray attributes = context.obtainStyledAttributes(attrs, StyleAttrs.buttonAttrIds);
        
        // load the left drawable
        leftDrawable = attributes.getDrawable(1);
        leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());
        leftWidth = leftDrawable.getIntrinsicWidth();
        rightDrawable = attributes.getDrawable(2);
        rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
        rightWidth = rightDrawable.getIntrinsicWidth();
        repeatDrawable = attributes.getDrawable(0);
        repeatDrawable.setBounds(0, 0, repeatDrawable.getIntrinsicWidth(), repeatDrawable.getIntrinsicHeight());
        attributes.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes from the normal measure pass and height is forced to the tallest drawable,
        // so caps 40 high with a 36-high middle give 40.
        int max = Math.max(Math.max(leftDrawable.getIntrinsicHeight(), repeatDrawable.getIntrinsicHeight()),
            rightDrawable.getIntrinsicHeight());
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), max);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
            canvas.translate(0, getHeight() - leftDrawable.getIntrinsicHeight());
            leftDrawable.draw(canvas);
        canvas.restore();
        canvas.save();
            canvas.translate(getWidth() - rightDrawable.getIntrinsicWidth(), getHeight() - rightDrawable.getIntrinsicHeight());
            rightDrawable.draw(canvas);
        canvas.restore();
        // This is the width left for tiling between the caps: a view 200 wide with caps 20 wide
        // each and a 50-wide tile starts at 160.
        int distToDraw = getWidth() - leftWidth - rightWidth;
        while(distToDraw > 0) {
            // The final partial tile is narrowed to the remaining width, so in the example the
            // fourth tile is drawn 10 wide and ends where the right cap begins.
            if(distToDraw < repeatDrawable.getIntrinsicWidth()) {
                repeatDrawable.setBounds(0,0, distToDraw, repeatDrawable.getIntrinsicHeight());
            }
            canvas.save();
                // The x position is the right cap's start minus the width still to draw, giving
                // 20, 70, 120 and 170 in the example.
                canvas.translate(getWidth() - rightWidth - distToDraw, getHeight() - repeatDrawable.getIntrinsicHeight());
                repeatDrawable.draw(canvas);
            canvas.restore();
            distToDraw = distToDraw - repeatDrawable.getIntrinsicWidth();
        }
        // This restores the full tile width that the loop may have narrowed, because the next draw
        // expects intrinsic bounds.
        repeatDrawable.setBounds(0,0, repeatDrawable.getIntrinsicWidth(), repeatDrawable.getIntrinsicHeight());
    }
}
