/*
 * RelativeLayout that draws a divider along its bottom edge by repeating a tile across its
 * measured width, beneath its children. Each of the three constructors loads the tile and sets its
 * bounds to its intrinsic size, since drawing only translates the canvas.
 */
package com.prirevik.pm.client.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.prirevik.pm.client.R;

public class CustomRowLayout extends RelativeLayout {

    private Drawable dividerTile;
    
    public CustomRowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dividerTile = context.getResources().getDrawable(R.drawable.item_divider_gradient_tile);
        dividerTile.setBounds(0, 0, 
                dividerTile.getIntrinsicWidth(), dividerTile.getIntrinsicHeight());
        
    }

    public CustomRowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dividerTile = context.getResources().getDrawable(R.drawable.item_divider_gradient_tile);
        dividerTile.setBounds(0, 0, 
                dividerTile.getIntrinsicWidth(), dividerTile.getIntrinsicHeight());
    }

    public CustomRowLayout(Context context) {
        super(context);
        dividerTile = context.getResources().getDrawable(R.drawable.item_divider_gradient_tile);
        dividerTile.setBounds(0, 0, 
                dividerTile.getIntrinsicWidth(), dividerTile.getIntrinsicHeight());
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        
        // draw the bottom divider
        for (int x = 0; x < getMeasuredWidth(); x += dividerTile.getIntrinsicWidth()) {
            canvas.save();
            // The tile's bottom sits on the view's bottom edge.
            canvas.translate(x, getHeight() - dividerTile.getIntrinsicHeight());
            dividerTile.draw(canvas);
            canvas.restore();
        }
        
        // Children are drawn afterwards, so they cover the divider.
        super.dispatchDraw(canvas);
        
    }
    
}
