/*
 * Drawable that stacks several Effects, found through BaseDialogHelper.getLayerFor for each
 * DisplayLayer in a list, centring each on a shared box. Its size is the union of the layers'
 * bounds, measured in the constructor and again after each draw.
 */
package com.prirevik.pm.client.effect;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.prirevik.pm.client.messages.DisplayLayer;
import com.prirevik.pm.client.ui.BaseDialogHelper;

import java.util.Iterator;
import java.util.List;

public class LayeredDrawable extends Drawable {
	private BaseDialogHelper factory;
	private List effects;
	private int height;
	private int width;
	
	/**
	 * Each layer is placed at (0,0) at its intrinsic size and unioned into this drawable's bounds,
	 * then recentred. Layers of 40x30 and 20x50 give (0,0,40,50), so width 40 and height 50. Every
	 * list element must be a DisplayLayer.
	 */
	public LayeredDrawable(BaseDialogHelper factory, List effects) {
		this.factory = factory;
		this.effects = effects;
		
		for (Iterator iter = effects.iterator(); iter.hasNext();) {
			DisplayLayer layer = (DisplayLayer)iter.next();
			Effect effect = factory.getLayerFor(layer);		
			effect.setBounds(0, 0, effect.getIntrinsicWidth(), effect.getIntrinsicHeight());
			this.getBounds().union(effect.getBounds());
			effect.resetBounds();
		}
		
		width = getBounds().width();
		height = getBounds().height();
	}

	/* (non-Javadoc)
	 * @see android.graphics.drawable.Drawable#draw(android.graphics.Canvas)
	 */
	@Override
	public void draw(Canvas canvas) {
		// One timestamp is shared by all layers drawn in this pass.
		long now = SystemClock.uptimeMillis();
		int x;
		int y;
		Effect effect;
		for (Iterator iter = effects.iterator(); iter.hasNext();) {
			DisplayLayer layer = (DisplayLayer)iter.next();
			effect = factory.getLayerFor(layer);
			// Centres the layer: a 20x50 layer in a 40x50 box gets x=10, y=0 and bounds
			// (10,0,30,50).
			x = (width - effect.getIntrinsicWidth())/2;
			y = (height - effect.getIntrinsicHeight())/2;
			effect.setBounds(x, y, width-x, height-y);
			getBounds().union(effect.getBounds());
			// drawEffect's result is ignored.
			effect.drawEffect( canvas, now );
			// Recentres the shared effect after drawing.
			effect.resetBounds();
		}
		// The size is reread from the bounds after the unions, so later intrinsic-size queries see
		// it.
		width = getBounds().width();
		height = getBounds().height();
	}

	/* (non-Javadoc)
	 * @see android.graphics.drawable.Drawable#setAlpha(int)
	 */
	@Override
	public void setAlpha(int alpha) {
		
	}

	/* (non-Javadoc)
	 * @see android.graphics.drawable.Drawable#setColorFilter(android.graphics.ColorFilter)
	 */
	@Override
	public void setColorFilter(ColorFilter cf) {
		
	}

	/* (non-Javadoc)
	 * @see android.graphics.drawable.Drawable#getOpacity()
	 */
	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}
	
	/* (non-Javadoc)
	 * @see android.graphics.drawable.Drawable#getIntrinsicHeight()
	 */
	@Override
	public int getIntrinsicHeight() {
		return height;
	}

	/* (non-Javadoc)
	 * @see android.graphics.drawable.Drawable#getIntrinsicWidth()
	 */
	@Override
	public int getIntrinsicWidth() {
		return width;
	}

	/* (non-Javadoc)
	 * @see android.graphics.drawable.Drawable#getMinimumHeight()
	 */
	@Override
	public int getMinimumHeight() {
		return height;
	}

	/* (non-Javadoc)
	 * @see android.graphics.drawable.Drawable#getMinimumWidth()
	 */
	@Override
	public int getMinimumWidth() {
		return width;
	}

}
