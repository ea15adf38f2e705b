/*
 * The base status bar. It reads its cap, fill, tip, shadow and label settings from the panel
 * style, stores a current and a maximum value, and draws a bar whose filled length follows their
 * ratio clamped to 0..1, with a centered text label. setValues or setFloatValues store the values
 * and invalidate. onDraw then lays out the start cap, fill tiles, optional end cap, tip and
 * shadow, and calls drawLabel, which subclasses override to change the text. Offsets are scaled by
 * the screen density.
 */
package com.prirevik.pm.client.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.prirevik.pm.client.R;
import com.prirevik.pm.client.StyleAttrs;

public class HUDBarView extends View {

        /**
         * A format string given currentValue and maxValue as floats. It is null when the style has
         * no label string, and then drawLabel skips it.
         */
        protected String labelFormat = "";
        /**
         * Shown instead of the formatted value once currentValue reaches maxValue, if non-empty.
         */
        protected String fullText = "";
		/**
		 * When non-empty, this wins over every other label choice.
		 */
		protected String overrideText = "";
        
        protected Paint textPaint;
        
        /**
         * The filled fraction, kept between 0 and 1 by setFraction.
         */
        protected float progress;
        protected float currentValue;
        protected float maxValue;
        /**
         * Set from the style. It widens the left inset to 3 units and makes the bar width minus 4
         * units, instead of 2 and 5.
         */
        protected boolean extraPadding;
        
        protected Drawable startDrawable;
        protected Drawable endDrawable;
        protected Drawable fillDrawable;
        protected Drawable shadowDrawable;
        protected Drawable tipDrawable;
        protected Drawable fullTipDrawable;
        
        /**
         * This field is final and assigned after readStyle returns, so readStyle cannot use it;
         * readStyle reads the display metrics directly instead.
         */
        protected final float density;
        
        public HUDBarView(Context context, AttributeSet attrs) {
                super(context, attrs);
                readStyle(context, attrs);
                
                // Get the screen density scaling factor.
				density = context.getResources().getDisplayMetrics().density;
        }
        
        public HUDBarView(Context context, AttributeSet attrs, int defStyle) {
                super(context, attrs, defStyle);
                readStyle(context, attrs);
                
                // Get the screen density scaling factor.
				density = context.getResources().getDisplayMetrics().density;
        }
        
        protected void readStyle(Context context, AttributeSet attrs) {
                // Attribute indices used here are 0 fill, 1 start, 2 end, 3 label format, 4 tip, 5
                // full tip and 6 extra padding. Fill and start are required; end, tip and full tip
                // may be absent.
                TypedArray styleAttributes = context.obtainStyledAttributes(attrs, StyleAttrs.panelAttrIds);

                // Read the drawables
                fillDrawable = styleAttributes.getDrawable(0);
                // Drawables are positioned by translating the canvas, so each keeps fixed bounds
                // at the origin with its intrinsic size.
                fillDrawable.setBounds(0, 0, fillDrawable.getIntrinsicWidth(), fillDrawable.getIntrinsicHeight());
                startDrawable = styleAttributes.getDrawable(1);
                startDrawable.setBounds(0, 0, startDrawable.getIntrinsicWidth(), startDrawable.getIntrinsicHeight());
                endDrawable = styleAttributes.getDrawable(2);
                if (endDrawable != null) endDrawable.setBounds(0, 0, endDrawable.getIntrinsicWidth(), endDrawable.getIntrinsicHeight());
                // The shadow comes from a fixed resource rather than the style, so every bar uses
                // the same shadow image.
                shadowDrawable = context.getResources().getDrawable(R.drawable.hud_status_bar_shadow);
                if (shadowDrawable != null) shadowDrawable.setBounds(0, 0, shadowDrawable.getIntrinsicWidth(), shadowDrawable.getIntrinsicHeight());
                tipDrawable = styleAttributes.getDrawable(4);
                if (tipDrawable != null) tipDrawable.setBounds(0, 0, tipDrawable.getIntrinsicWidth(), tipDrawable.getIntrinsicHeight());
                extraPadding = styleAttributes.getBoolean(6, false);
                fullTipDrawable = styleAttributes.getDrawable(5);
                if (fullTipDrawable != null) fullTipDrawable.setBounds(0, 0, fullTipDrawable.getIntrinsicWidth(), fullTipDrawable.getIntrinsicHeight());

                // Read the label format string
                labelFormat = styleAttributes.getString(3);
                styleAttributes.recycle();

                // Init the text paints.
                textPaint = new Paint();
                textPaint.setARGB(255, 255, 255, 255);
                // Draws a black shadow of radius 1, one pixel below each glyph of the white text.
                textPaint.setShadowLayer(1, 0, 1, 0xff000000);
                // 12 scaled by density, for example 24 pixels at density 2.
                textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().density);
                textPaint.setAntiAlias(true);
                Typeface light = Typeface.createFromAsset(context.getAssets(), "fonts/FUTURA_LT_CONDENSED_MEDIUM.TTF");
                textPaint.setTypeface(light);
        }
        
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                Drawable bg = getBackground();
                if (bg != null) {
                        // With a background, the bar takes its intrinsic size and ignores the
                        // specs. Otherwise View's default measuring applies.
                        setMeasuredDimension(bg.getIntrinsicWidth(), bg.getIntrinsicHeight());
                }
                else {
                        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
        }

		public void setFullText(String text) {
			fullText = text;
		}
		
		public void setOverrideText(String s) {
			overrideText = s;
		}

    /**
     * Example: setValues(30, 120) gives progress 0.25. With maxValue 0 and a positive current, the
     * ratio is infinite and setFraction clamps it to 1.
     */
    public void setValues(int currentValue, int maxValue) {
        this.currentValue = currentValue;
        this.maxValue = maxValue;
        setFraction((float)currentValue / (float)maxValue);
    	}
    
    /**
     * Same as setValues, for fractional amounts. Both store the raw values for the label and pass
     * their ratio to setFraction.
     */
    public void setFloatValues(float currentValue, float maxValue){
    	this.currentValue = currentValue;
    	this.maxValue = maxValue;
    	setFraction((float)currentValue / (float)maxValue);
    }
  
    
    protected void setFraction(float f) {
    	float newProgress = f;
    	// Clamping keeps the bar from drawing beyond full width or backwards.
    	if (newProgress > 1.0f) {
    		newProgress = 1.0f;
    	}
    	if (newProgress < 0.0f) {
    		newProgress = 0;
    	}
    	
        progress = newProgress;
        // Schedules a redraw; the new fraction appears on the next onDraw.
        invalidate();
    }
    
        
        @Override
        public void onDraw(Canvas c) {
                super.onDraw(c);
                
                // Move in for drawing.
                int xPadding = extraPadding ? 3 : 2;
                c.save();
                // Every position drawn below is relative to this inset corner.
                c.translate(xPadding * density, 2 * density);
                
                // Determine actual bar width.
                int barWidth = (int)(getWidth() - 5 * density);
                if (extraPadding) {
                	barWidth = (int)(getWidth() - 4 * density);
                }
                
                // Pulls the end back 2 units. With barWidth 190, density 2 and progress 0.5, this
                // gives (int)(95 - 4) = 91.
                int progressPoint = (int) (barWidth * progress - 2 * density);
                // The shadow is drawn only when the unfilled space is at least its own width; with
                // the numbers above, that space is 99 pixels.
                boolean useShadow = barWidth - progressPoint >= shadowDrawable.getIntrinsicWidth();
                
                // This path draws only the label, then restores the earlier save.
                if (progress <= 0) {
                	drawLabel(c, barWidth);
                	c.restore();
                } else {
                	int pos = 0;
                    startDrawable.draw(c);
                    pos += startDrawable.getIntrinsicWidth();
                    
                    int right;
            		// When full, leave room for the end drawable.
            		if (progress >= 1.0f && endDrawable != null) {
            			right = progressPoint - endDrawable.getIntrinsicWidth();
            		} else {
            			right = progressPoint;
            		}
                   
                    // Whole tiles are drawn from the start cap's right edge while pos is below
                    // right, so the last tile may end up to one tile width past it.
                    while (pos < right) {
                            c.save();
                            c.translate(pos, 0);
                            fillDrawable.draw(c);
                            c.restore();
                            pos += fillDrawable.getIntrinsicWidth();
                    }
                    
            		// Draw the right edge
            		if (progress >= 1.0f && endDrawable != null) {
                        c.save();
                        c.translate(pos, 0);
                        endDrawable.draw(c);
                        c.restore();
                        // pos now marks the right end of what was drawn, and the tip and shadow
                        // are placed from it.
                        pos += endDrawable.getIntrinsicWidth();
            		}
            		
            		// If the bar is full, draw the full tip.
            		if (progress == 1.0f && fullTipDrawable != null) {
            			c.save();
            			// Progress is exactly 1.0 when current equals or exceeds max, because
            			// dividing equal values and the clamp both give 1.0. The full tip is then
            			// right-aligned to barWidth.
            			c.translate(barWidth - fullTipDrawable.getIntrinsicWidth(), 0);
            			fullTipDrawable.draw(c);
            			c.restore();
            		} else if (tipDrawable != null && pos > tipDrawable.getIntrinsicWidth()) {
            			c.save();
            			// Otherwise the tip ends at pos. It is skipped while the drawn part is not
            			// wider than the tip.
            			c.translate(pos - tipDrawable.getIntrinsicWidth(), 0);
            			tipDrawable.draw(c);
            			c.restore();
            		}
            		
            		// Draw the shadow if needed
                    if (useShadow) {
                            c.save();
                            // The shadow starts right where the drawn fill ends.
                            c.translate(pos, 0);
                            shadowDrawable.draw(c);
                            c.restore();
                    }
                    
                    drawLabel(c, barWidth);
                    
                    // Pairs with the save before the translate, in both branches, so the caller's
                    // canvas is left as it was.
                    c.restore();
                }
        }
        
        protected void drawLabel(Canvas c, int barWidth) {
        	
        	// Priority is overrideText, then fullText once currentValue reaches maxValue, then the
        	// formatted value. An empty result draws nothing.
        	String label = "";
			if (overrideText.length() > 0) {
				label = overrideText;
        	} else if (currentValue >= maxValue && fullText.length() > 0) {
				label = fullText;
			} else if (labelFormat != null) {
				label = String.format(labelFormat, currentValue, maxValue);
			}
        	
        	if (label.length() > 0) {
		        float textWidth = textPaint.measureText(label);
		        // Centered within barWidth, and clamped to 0 when the text is wider.
		        float textX = Math.max((barWidth - textWidth) / 2, 0);
		        // Centers the text size vertically, then lifts the baseline by 3 units. Example:
		        // measured height 40, text size 24 and density 2 give 40 - 8 - 6 = 26, relative to
		        // the inset origin.
		        float textY = getMeasuredHeight() - (getMeasuredHeight() - textPaint.getTextSize()) / 2 - 3 * density;
	
		        c.save();
		        c.translate(textX, textY);
		        c.drawText(label, 0, 0, textPaint);
		        c.restore();
        	}
        }
        
}
