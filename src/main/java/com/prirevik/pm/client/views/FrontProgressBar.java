/*
 * Draws a horizontal progress bar that takes its size from its background. After a 2-pixel inset
 * it draws a start cap, repeated fill tiles and an end cap that grow with the inherited progress
 * fraction. An optional tip marks the front of the fill, and a formatted value label is centered
 * on top. It uses the drawables, paint and values that HUDBarView reads from the style and sets
 * through setValues.
 */
package com.prirevik.pm.client.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class FrontProgressBar extends HUDBarView {

	public FrontProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public FrontProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable bg = getBackground();
		// A background is required here: the view always takes the background's intrinsic size and
		// ignores the parent's measure specs.
		setMeasuredDimension(bg.getIntrinsicWidth(), bg.getIntrinsicHeight());
	}

	@Override
	public void onDraw(Canvas c) {
		
		getBackground().draw(c);
		
		c.save();
		c.translate(2, 2);
		
		// Example: a view 105 pixels wide gives barWidth 100, and progress 0.456 gives
		// progressPoint 45 after truncation.
		int barWidth = getWidth() - 5;
		int progressPoint = (int) (barWidth * progress);
		
		// This early return restores the save above before leaving, so the translate does not stay
		// on the canvas for the caller.
		if (progressPoint == 0) {
			drawLabel(c, barWidth);
			c.restore();
			return;
		}
		
		int pos = 0;
		startDrawable.draw(c);
		pos += startDrawable.getIntrinsicWidth();
		
		// Tiles stop once pos reaches this point, leaving room for the end cap drawn after them.
		// Tiles advance by whole widths, so the last one may run past it.
		int right = progressPoint - endDrawable.getIntrinsicWidth();
		while (pos < right) {
			c.save();
			c.translate(pos, 0);
			fillDrawable.draw(c);
			c.restore();
			pos += fillDrawable.getIntrinsicWidth();
		}
		
		// Draw the right edge
		c.save();
		c.translate(pos, 0);
		endDrawable.draw(c);
		c.restore();
		
		pos += endDrawable.getIntrinsicWidth();	
		
		// If the bar is full, draw the full tip.
		if (progress == 1.0f && fullTipDrawable != null) {
			c.save();
			// Right-aligns the full tip with the bar's right edge.
			c.translate(barWidth - fullTipDrawable.getIntrinsicWidth(), 0);
			fullTipDrawable.draw(c);
			c.restore();
		} else if (tipDrawable != null && pos > tipDrawable.getIntrinsicWidth()) {
			c.save();
			// Places the tip so its right edge is at pos, centered vertically on the measured
			// height. It is skipped while the drawn part is not wider than the tip.
			c.translate(pos - tipDrawable.getIntrinsicWidth(), ((getMeasuredHeight() - tipDrawable.getIntrinsicHeight()) / 2));
			tipDrawable.draw(c);
			c.restore();
		}
		
		drawLabel(c, barWidth);
		
		c.restore();
	}
	
	@Override
	protected void drawLabel(Canvas c, int barWidth) {
		if (labelFormat == null) {
			return;
		}
		
		// labelFormat receives currentValue and maxValue as floats, so its conversions must accept
		// floating-point arguments, for example %.0f.
		final String labelText = String.format(labelFormat, currentValue, maxValue);
		
		float textWidth = textPaint.measureText(labelText);
		// Centers the text within barWidth. Text wider than the bar starts at 0 instead of at a
		// negative offset.
		float textX = Math.max((barWidth - textWidth) / 2, 0);
		// The baseline sits 7 pixels above the view height, measured from the canvas that onDraw
		// already moved down by 2.
		float textY = getHeight() - 7;

		c.save();
		c.translate(textX, textY);
		c.drawText(labelText, 0, 0, textPaint);
		c.restore();
	}
}
