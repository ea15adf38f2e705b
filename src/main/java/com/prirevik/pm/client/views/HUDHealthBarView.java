/*
 * A health bar that fills the full view width in proportion to progress. It picks one of three
 * fill drawables by comparing the raw current value with two thresholds from the style. It draws
 * the shared shadow where the fill meets the empty part and always writes the formatted value as
 * text. Unlike its base class, it draws its background itself and uses no caps or tips.
 */
package com.prirevik.pm.client.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.prirevik.pm.client.StyleAttrs;

public class HUDHealthBarView extends HUDBarView {
    
    private Drawable healthyDrawable;
    private Drawable lowDrawable;
    
    private int healthyThreshold;
    private int lowThreshold;

    public HUDHealthBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readStyle(context, attrs);
    }
    
    public HUDHealthBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyle(context, attrs);
    }
    
    @Override
    protected void readStyle(Context context, AttributeSet attrs) {
        // The base drawables, label format and paint are read first, then the extra drawables and
        // thresholds from the grid attribute set.
        super.readStyle(context, attrs);
        
        TypedArray styleAttributes = context.obtainStyledAttributes(attrs, StyleAttrs.gridAttrIds);
        
        healthyDrawable = styleAttributes.getDrawable(0);
        healthyDrawable.setBounds(0, 0, healthyDrawable.getIntrinsicWidth(), healthyDrawable.getIntrinsicHeight());
        
        lowDrawable = styleAttributes.getDrawable(1);
        lowDrawable.setBounds(0, 0, lowDrawable.getIntrinsicWidth(), lowDrawable.getIntrinsicHeight());
        
        // Defaults of 60 and 30 apply when the style omits indices 2 and 3.
        healthyThreshold = styleAttributes.getInt(2, 60);
        lowThreshold = styleAttributes.getInt(3, 30);
        styleAttributes.recycle();
    }
    

	@Override
	public void onDraw(Canvas c) {
		// A background is required, since it is drawn directly here.
		getBackground().draw(c);
		
		// There is no inset. Example: width 200 and progress 0.4 give progressPoint 80 and
		// emptyPoint 120.
		int progressPoint = (int) (getWidth() * progress);
		int emptyPoint = getWidth() - progressPoint;
		
		Drawable fill = fillDrawable;
		
		// The thresholds compare absolute values, not the fraction. With the defaults, 75 keeps
		// fillDrawable, 45 uses healthyDrawable and 20 uses lowDrawable.
		if (currentValue < healthyThreshold && currentValue >= lowThreshold) {
			fill = healthyDrawable;
		} else if (currentValue < lowThreshold) {
			fill = lowDrawable;
		}
		
		final boolean useShadow = (emptyPoint > shadowDrawable.getIntrinsicWidth());
		
		int fillLimit = progressPoint;
		// A fill narrower than one tile is not drawn at all, only the text.
		if (fillLimit < fill.getIntrinsicWidth()) {
			drawText(c);
		} else {
			int pos = 0;
			while (pos < fillLimit) {
				c.save();
				// Tiles sit 3 pixels above the bottom, and the shadow sits 2 pixels above it.
				c.translate(pos, getHeight() - fill.getIntrinsicHeight() - 3);
				fill.draw(c);
				c.restore();
				pos += fill.getIntrinsicWidth();
			}
			
			if (useShadow) {
				c.save();
				c.translate(pos, getHeight() - shadowDrawable.getIntrinsicHeight() - 2);
				shadowDrawable.draw(c);
				c.restore();
			}
			
			drawText(c);
		}
	}
	
	private void drawText(Canvas c) {
		// This always uses labelFormat, so the style must supply one.
		final String labelText = String.format(labelFormat, currentValue, maxValue);
		float textWidth = textPaint.measureText(labelText);

		float textX = Math.max((getWidth() - textWidth) / 2, 0);
		// The baseline sits 7 pixels above the bottom, centered horizontally on the full width.
		float textY = getHeight() - 7;

		c.save();
		c.translate(textX, textY);
		c.drawText(labelText, 0, 0, textPaint);
		c.restore();
	}
	
}
