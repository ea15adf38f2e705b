/*
 * Draws one Drawable and fades its alpha up and down in a half-second cycle taken from the frame
 * time. The constructor and resetBounds centre the bounds on the origin plus the stored offsets. A
 * drawing failure goes to the ImageAsset through clearDrawable.
 */
package com.prirevik.pm.client.effect;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.prirevik.pm.client.ui.ImageAsset;

public class FlashLayerHandler implements Effect{

	private int xOffset;
	private int yOffset;
	private final Drawable drawable;
	private final ImageAsset errorReporter;

	public FlashLayerHandler(ImageAsset actor, Drawable d) {
		this.errorReporter = actor;
		this.drawable = d;

		// Set the bounds once
		int heightOffset = this.drawable.getIntrinsicHeight() >> 1;
		int widthOffset = this.drawable.getIntrinsicWidth() >> 1;
		this.drawable.setBounds(-widthOffset, -heightOffset, widthOffset, heightOffset);
	}

	@Override
	public String getType() {
		return "flash";
	}

	@Override
	public boolean drawEffect(Canvas canvas, long frameTime) {

		// ratio runs 0 to just under 2, so alpha rises from 0 to 255 over the first 250 ms and
		// falls back over the next 250. Position 125 gives ratio 0.5 and alpha 127; position 375
		// gives 255 - 127 = 128.
		long position = frameTime % 500L;
		try {
			float ratio = ((float) position) / 250f;
			if (ratio < 1f) {
				// setAlpha changes the Drawable itself, so the value stays on it until the next
				// frame sets another.
				this.drawable.setAlpha((int) (ratio * 255));
			} else {
				this.drawable.setAlpha(255 - ((int) (255 * (ratio- 1f))));
			}
			drawable.draw(canvas);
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
		// copyBounds starts from the bounds as they stand, so each call adds its offset on top of
		// any earlier one, while resetBounds recentres on the stored offsets.
		Rect currBounds = this.drawable.copyBounds();
		currBounds.top += yOffset;
		currBounds.bottom += yOffset;
		currBounds.left += xOffset;
		currBounds.right += xOffset;
		this.setBounds(currBounds.left, currBounds.top, currBounds.right, currBounds.bottom);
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
