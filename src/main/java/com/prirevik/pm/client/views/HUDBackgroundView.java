/*
 * Draws a strip with a cap drawable centered horizontally. Tile drawables repeat from the left
 * edge up to the cap and from the cap's right edge to the view's end, all bottom-aligned. The
 * view's height is always the cap's height, and both drawables come from the panel style.
 */
package com.prirevik.pm.client.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.prirevik.pm.client.StyleAttrs;

public class HUDBackgroundView extends View {
	
	protected Drawable tileDrawable;
	protected Drawable capDrawable;
	
	
	public HUDBackgroundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readStyle(context, attrs);
	}
	
	public HUDBackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readStyle(context, attrs);
	}
	
	protected void readStyle(Context context, AttributeSet attrs) {
		TypedArray styleAttributes = context.obtainStyledAttributes(attrs, StyleAttrs.panelAttrIds);

		// The style must supply drawables at indices 0 and 7, since both are used directly.
		tileDrawable = styleAttributes.getDrawable(0);
		// Bounds are set once to the intrinsic size. onDraw narrows the tile only for a moment and
		// then restores these bounds.
		tileDrawable.setBounds(0, 0, tileDrawable.getIntrinsicWidth(), tileDrawable.getIntrinsicHeight());
		
		capDrawable = styleAttributes.getDrawable(7);
		capDrawable.setBounds(0, 0, capDrawable.getIntrinsicWidth(), capDrawable.getIntrinsicHeight());
		styleAttributes.recycle();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Width follows the parent's specs; height becomes the cap's intrinsic height.
		setMeasuredDimension(getMeasuredWidth(), capDrawable.getIntrinsicHeight());
	}
	
	
	@Override
	public void onDraw(Canvas c) {
		// Example: width 320 with a 100-pixel cap gives startX 110 and endX 210.
		int startX = (getWidth() - capDrawable.getIntrinsicWidth()) / 2;
		int endX = capDrawable.getIntrinsicWidth() + startX;
		
		// Fill in the panels on the left
		for (int x = 0; x < startX; x += tileDrawable.getIntrinsicWidth()) {
			c.save();
			
			c.translate(x, getHeight() - tileDrawable.getIntrinsicHeight());
			// Clip the last tile so it ends where the cap begins
			if (startX - x < tileDrawable.getIntrinsicWidth()) {
				// Example: 40-pixel tiles with startX 110 are placed at 0, 40 and 80, and the last
				// one gets width 30.
				tileDrawable.setBounds(0, 0, startX - x, tileDrawable.getIntrinsicHeight());
			}
			tileDrawable.draw(c);
			
			c.restore();
		}
		// Restores full-width bounds; otherwise the narrowed bounds would shrink every tile drawn
		// later and on the next frame.
		tileDrawable.setBounds(0, 0, tileDrawable.getIntrinsicWidth(), tileDrawable.getIntrinsicHeight());
		
		// Fill in the panels on the right
		for (int x = endX; x < getWidth(); x += tileDrawable.getIntrinsicWidth()) {
			c.save();
			
			c.translate(x, getHeight() - tileDrawable.getIntrinsicHeight());
			tileDrawable.draw(c);
			
			c.restore();
		}

		c.save();
		// The horizontal offset equals startX. The vertical offset is zero when the height equals
		// the cap height, as onMeasure sets it.
		c.translate((getWidth() - capDrawable.getIntrinsicWidth()) / 2, (getHeight() - capDrawable.getIntrinsicHeight()) / 2);
		capDrawable.draw(c);
		c.restore();
	}

}
