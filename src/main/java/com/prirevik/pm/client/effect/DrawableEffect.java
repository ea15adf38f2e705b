/*
 * Adapts a plain Drawable to Effect with fixed answers. It centres at the origin, never reports
 * active, ignores offsets and mirroring, and draws without catching exceptions.
 */
package com.prirevik.pm.client.effect;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class DrawableEffect implements Effect {

	private final Drawable drawable;

	public DrawableEffect( Drawable drawable ) {
		this.drawable = drawable;
		int centerY = drawable.getIntrinsicHeight() >> 1;
		int centerX = drawable.getIntrinsicWidth() >> 1;
		this.drawable.setBounds(-centerX, -centerY, centerX, centerY);
	}

	public String getType() {
		return "unknown";
	}

	/**
	 * Always returns true, whereas BaseEffect returns false after a successful draw; timeUntilDraw
	 * is ignored.
	 */
	public boolean drawEffect( Canvas canvas, long timeUntilDraw ) {
		drawable.draw(canvas);

		return true;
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

	public void setBounds( int x, int y, int width, int height ) {
		drawable.setBounds(x, y, width, height);
	}

	/**
	 * Recentres on the origin with no offset, since none is stored.
	 */
	public void resetBounds() {
		int centerY = drawable.getIntrinsicHeight() >> 1;
		int centerX = drawable.getIntrinsicWidth() >> 1;
		drawable.setBounds(-centerX, -centerY, centerX, centerY);
	}

	public void setOffset(int offsetX, int offsetY) {
		
	}

	/**
	 * Offsets are always zero because setOffset keeps nothing.
	 */
	public int getYOffset() {
		return 0;
	}

	public int getXOffset() {
		return 0;
	}
	
	public void setMirrored(boolean mirrored) {
		// Unsupported
	}

	public boolean isActive() {
		return false;
	}

	public void setActive(boolean active) {
		
	}

}
