/*
 * Wraps a Drawable as an Effect centred on the origin, with an optional pixel offset, an active
 * flag and a type tag. Bounds come from half the intrinsic size, so setOffset and resetBounds
 * rebuild them rather than add shifts. A draw failure is reported to the ImageAsset callback
 * instead of thrown.
 */
package com.prirevik.pm.client.effect;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.prirevik.pm.client.ui.ImageAsset;

public class BaseEffect implements Effect {

	private final Drawable drawable;
	private boolean active;
	private int offsetY;
	private int offsetX;
	private final ImageAsset callback;
	private String type;

	/**
	 * Bounds start centred at (0,0): a 40x30 drawable gets (-20,-15,20,15), and an odd width of 41
	 * also halves to 20.
	 */
	public BaseEffect( ImageAsset callback, Drawable drawable ) {
		active = false;
		this.callback = callback;
		this.drawable = drawable;
		int centerY = drawable.getIntrinsicHeight() >> 1;
		int centerX = drawable.getIntrinsicWidth() >> 1;
		offsetX = 0;
		offsetY = 0;
		this.drawable.setBounds(-centerX, -centerY, centerX, centerY);
		type = Effect.EFFECT_NONE;
	}

	/**
	 * Same as the two-argument constructor with a caller-chosen type; active keeps Java's default
	 * false.
	 */
	public BaseEffect( ImageAsset callback, Drawable drawable, String type) {
		this.callback = callback;
		this.drawable = drawable;
		int centerY = drawable.getIntrinsicHeight() >> 1;
		int centerX = drawable.getIntrinsicWidth() >> 1;
		offsetX = 0;
		offsetY = 0;
		this.drawable.setBounds(-centerX, -centerY, centerX, centerY);
		this.type = type;
	}

	public String getType() {
		return type;
	}
	
	/**
	 * Returns false after a normal draw; on any exception it asks the callback to clear its
	 * drawable and returns true. timeUntilDraw is not used.
	 */
	public boolean drawEffect( Canvas canvas, long timeUntilDraw ) {
		boolean result = false;
		try {
			drawable.draw(canvas);
		} catch( Exception e ) {
			callback.clearDrawable();
			result = true;
		}

		return result;
	}

	public Rect getBounds() {
		return drawable.getBounds();
	}

	public int getIntrinsicHeight() {
		return drawable.getIntrinsicHeight();
	}

	public int getIntrinsicWidth() {
		return drawable.getIntrinsicWidth();
	}

	/**
	 * Arguments pass straight to Drawable.setBounds, so the last two are right and bottom edges.
	 */
	public void setBounds( int x, int y, int width, int height ) {
		drawable.setBounds(x, y, width, height);
	}

	/**
	 * Recentres and reapplies the stored offset, undoing any earlier setBounds call.
	 */
	public void resetBounds() {
		int centerY = drawable.getIntrinsicHeight() >> 1;
		int centerX = drawable.getIntrinsicWidth() >> 1;
		drawable.setBounds(-centerX + offsetX, -centerY + offsetY, centerX + offsetX, centerY + offsetY);
	}

	/**
	 * Recentres before shifting, so calls replace rather than add: a 40x30 drawable with offset
	 * (5,-3) ends at (-15,-18,25,12).
	 */
	public void setOffset(int offsetX, int offsetY) {
		int centerY = drawable.getIntrinsicHeight() >> 1;
		int centerX = drawable.getIntrinsicWidth() >> 1;
		drawable.setBounds(-centerX, -centerY, centerX, centerY);
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		// A copy of the drawable's Rect is shifted and then set back.
		Rect bounds = new Rect(this.getBounds());
		bounds.top += offsetY;
		bounds.bottom += offsetY;
		bounds.left += offsetX;
		bounds.right += offsetX;
		this.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);		
	}

	public int getYOffset() {
		return this.offsetY;
	}

	public int getXOffset() {
		return this.offsetX;
	}
	
	public void setMirrored(boolean mirrored) {
		// Unsupported
	}
	
	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;		
	}

}
