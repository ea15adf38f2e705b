/*
 * Combines the layers named by a list of DisplayLayer entries into one Drawable sized to the union
 * of their bounds, with a "body1" layer always drawn first. Effects are looked up through
 * BaseDialogHelper.getLayerFor when building and on every draw. Each layer's bounds are moved for
 * its turn and then reset, so the Effect objects are left centred afterwards.
 */
package com.prirevik.pm.client.effect;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.prirevik.pm.client.messages.DisplayLayer;
import com.prirevik.pm.client.ui.BaseDialogHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class PortraitDrawable extends Drawable {

	private BaseDialogHelper host;
	private List parts;
	private int height;
	private int width;

	public PortraitDrawable(BaseDialogHelper host, List parts) {
		this.host = host;
		this.parts = new ArrayList();
		DisplayLayer bottomLayer = new DisplayLayer();
		bottomLayer.label = "body1";
		this.parts.add(bottomLayer);
		// Weapon and flash effects and the two status labels are left out. Each kept layer is
		// briefly placed at (0,0) with its intrinsic size, so union grows the Rect that getBounds
		// returns, then resetBounds restores it.
		for (DisplayLayer curr : (List<DisplayLayer>) parts) {
			Effect part = this.host.getLayerFor(curr);
			if (part.getType().startsWith("wpn") || part.getType().equals("flash") || curr.label.equals("status_passive")
					|| curr.label.equals("status_aggressive")) {
				continue;
			}
			this.parts.add(curr);
			part.setBounds(0, 0, part.getIntrinsicWidth(), part.getIntrinsicHeight());
			this.getBounds().union(part.getBounds());
			part.resetBounds();
		}
		this.height = this.getBounds().height();
		this.width = this.getBounds().width();
	}

	/* (non-Javadoc)
	 * @see android.graphics.drawable.Drawable#draw(android.graphics.Canvas)
	 */
	public void draw(Canvas canvas) {

		long now = SystemClock.uptimeMillis();

		for (DisplayLayer curr : (List<DisplayLayer>) parts) {
			Effect currLayer = this.host.getLayerFor(curr);
			// Centres each layer in the current size: width 100 and a 60-wide layer give xOffset
			// 20 and bounds 20 to 80. A larger layer gets a negative offset, the union grows, and
			// the next frame uses the bigger size.
			int xOffset = (this.width - currLayer.getIntrinsicWidth()) / 2;
			int yOffset = (this.height - currLayer.getIntrinsicHeight()) / 2;
			currLayer.setBounds(xOffset, yOffset, width - xOffset, height - yOffset);
			this.getBounds().union(currLayer.getBounds());
			currLayer.drawEffect(canvas, now);
			currLayer.resetBounds();
		}
		height = this.getBounds().height();
		width = this.getBounds().width();
	}

	@Override
	public int getIntrinsicHeight() {
		return height;
	}

	@Override
	public int getIntrinsicWidth() {
		return width;
	}

	@Override
	public int getMinimumHeight() {
		return height;
	}

	@Override
	public int getMinimumWidth() {
		return width;
	}

	@Override
	public int getOpacity() {
		return 0;
	}

	@Override
	public void setAlpha(int alpha) {

	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}

}
