/*
 * An experience bar that reuses HUDBarView's drawing but replaces the label. At or above the
 * maximum it shows a full text if one was set, otherwise a level-up string from resources; below
 * the maximum it shows the formatted values. overrideText is not consulted.
 */
package com.prirevik.pm.client.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.prirevik.pm.client.R;

public class HUDExperienceView extends HUDBarView {
	
	private String levelUpText = "";
	/**
	 * This field shadows the base class field. setFullText here leaves the base fullText empty,
	 * and only this drawLabel reads the value.
	 */
	private String fullText = "";

	public HUDExperienceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		levelUpText = context.getText(R.string.level_up).toString();
	}

	public HUDExperienceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		levelUpText = context.getText(R.string.level_up).toString();
	}
	
	public void setLevelUpText (String value) {
		levelUpText = value;
	}
	
	@Override
	public void setFullText(String text) {
		fullText = text;
	}

	@Override
	protected void drawLabel(Canvas c, int barWidth) {
		final String labelText;
		
        if (currentValue >= maxValue) {
        	if (fullText.length() > 0) {
        		labelText = fullText;
        	} else {
        		labelText = levelUpText;
        	}
        }
        else {
                // labelFormat must be non-null here, since String.format fails with a null format.
                labelText = String.format(labelFormat, currentValue, maxValue);
        }
        
        float textWidth;

        textWidth = textPaint.measureText(labelText);
        // Centered on the whole view width rather than barWidth, and clamped at 0 for wide text.
        float textX = Math.max((getWidth() - textWidth) / 2, 0);
        float textY = getMeasuredHeight() - (getMeasuredHeight() - textPaint.getTextSize()) / 2 - 3 * density;

        c.save();
        c.translate(textX, textY);
        c.drawText(labelText, 0, 0, textPaint);
        c.restore();
	}
	
}
