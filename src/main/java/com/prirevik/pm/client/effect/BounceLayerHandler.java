/*
 * Draws one Drawable centred on the origin and moves it up and back in a two-second cycle taken
 * from the frame time passed to drawEffect. The constructor, resetBounds and setOffset keep the
 * bounds centred on the stored offsets. drawEffect moves the canvas rather than the bounds, and a
 * drawing failure is handed to the ImageAsset through clearDrawable.
 */
package com.prirevik.pm.client.effect;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.prirevik.pm.client.ui.ImageAsset;

public class BounceLayerHandler implements Effect {

	private int bounceOffset = 0;
	private int xOffset;
	private int yOffset;
	private final Drawable drawable;
	private final ImageAsset errorReporter;

	public BounceLayerHandler(ImageAsset actor, Drawable d) {
		this.errorReporter = actor;
		this.drawable = d;

		// Set the bounds once
		int heightOffset = this.drawable.getIntrinsicHeight() >> 1;
		int widthOffset = this.drawable.getIntrinsicWidth() >> 1;
		this.drawable.setBounds(-widthOffset, -heightOffset, widthOffset, heightOffset);
	}

	@Override
	public String getType() {
		return "bounce";
	}

	@Override
	public boolean drawEffect(Canvas canvas, long frameTime) {

		// position runs 0 to 1999, so ratio runs 0 to just under 2. The first second lifts the
		// image from 0 to minus half its height, and the second brings it back. With height 40 and
		// frameTime 3500, position 1500 gives ratio 1.5 and offset (1.5 - 2) * 20 = -10.
		long position = frameTime % 2000L;
		try {
			float ratio = ((float) position) / 1000f;
			int bounceAmp = this.drawable.getIntrinsicHeight() / 2;
			if (ratio < 1f) {
				this.bounceOffset = (int) (-ratio * bounceAmp);
			} else {
				this.bounceOffset = (int) ((ratio - 2f) * bounceAmp);
			}
			// The canvas is shifted by the bounce offset so that the current bounds are kept.
			int saveCount = canvas.save();
			canvas.translate(0f, this.bounceOffset);
			try {
				drawable.draw(canvas);
			} finally {
				canvas.restoreToCount(saveCount);
			}
		} catch (Exception e) {
			errorReporter.clearDrawable();
		}
		return true;
	}

	@Override
	public Rect getBounds() {
		return drawable.getBounds();
	}

	@Override
	public int getIntrinsicHeight() {
		return drawable.getIntrinsicHeight();
	}

	@Override
	public int getIntrinsicWidth() {
		return drawable.getIntrinsicWidth();
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		drawable.setBounds(left, top, right, bottom);
	}

	@Override
	public void resetBounds() {
		int heightOffset = this.drawable.getIntrinsicHeight() >> 1;
		int widthOffset = this.drawable.getIntrinsicWidth() >> 1;
		this.drawable.setBounds(-widthOffset + this.xOffset, -heightOffset + this.yOffset,
				widthOffset + this.xOffset, heightOffset + this.yOffset);
	}

	@Override
	public void setOffset(int xOffset, int yOffset) {
		this.xOffset = xOffset;
		this.yOffset = yOffset;
		this.resetBounds();
	}

	@Override
	public int getXOffset() {
		return this.xOffset;
	}

	@Override
	public int getYOffset() {
		return this.yOffset;
	}

	@Override
	public void setMirrored(boolean flipped) {
		// nichego
	}

	@Override
	public boolean isActive() {
		return false;
	}

	@Override
	public void setActive(boolean active) {
	}

}
