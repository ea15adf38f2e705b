/*
 * Plays a list of Effect frames one at a time, with an optional second list drawn instead when
 * mirrored. drawEffect picks the index from the frame time when looping, or stays on the first
 * frame otherwise, and draws that index from whichever list setMirrored selected. Size and bounds
 * are read from the first main frame, while setBounds, resetBounds and setOffset are applied to
 * every frame in both lists.
 */
package com.prirevik.pm.client.effect;

import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.Iterator;
import java.util.List;

public class SequenceLayer implements Effect {

	/**
	 * Held as given; both lists are read at the same index, so the alternate list needs at least
	 * as many entries as this one.
	 */
	private final List layers;
	private List alternateLayers;
	private boolean looping;
	private int xOffset;
	private int yOffset;
	private boolean useAlternate;

	public SequenceLayer(List layers) {
		this.layers = layers;
		this.looping = false;
		this.xOffset = 0;
		this.yOffset = 0;
		this.useAlternate = false;
	}
	
	public SequenceLayer(List layers, List aLayers) {
		this.layers = layers;
		this.alternateLayers = aLayers;
		this.looping = false;
		this.xOffset = 0;
		this.yOffset = 0;
	}

	@Override
	public String getType() {
		return "seq";
	}

	private int index = 0;
	private long lastAdvanceTime = 0;

	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	@Override
	public boolean drawEffect(Canvas canvas, long frameTimeMillis) {

		// The frame moves on once more than 100 ms have passed since the last move. From
		// lastAdvanceTime 0, a frame at 150 advances to index 1, and the next advance needs a
		// frame after 250. The modulo wraps to 0 after the last frame and needs a non-empty list.
		if (this.looping) {
			if (this.lastAdvanceTime < (frameTimeMillis - 100)) {
				this.lastAdvanceTime = frameTimeMillis;
				this.index = (this.index + 1) % this.layers.size();
			}
		} else {
			this.index = 0;
		}

		boolean didDraw = true;

		try {
			if (this.useAlternate) {
				((Effect) alternateLayers.get(this.index)).drawEffect(canvas, frameTimeMillis);
			} else {
				((Effect) this.layers.get(this.index)).drawEffect(canvas, frameTimeMillis);
			}
			// Reached only when the chosen frame drew without throwing, so the method returns
			// false after a draw and true when the draw threw.
			didDraw = false;
		} catch (Exception e) {
			// don't cycle drawing
		}

		return didDraw;
	}

	public Rect getBounds() {
		return ((Effect) this.layers.get(0)).getBounds();
	}

	public int getIntrinsicHeight() {
		return ((Effect) this.layers.get(0)).getIntrinsicHeight();
	}

	public int getIntrinsicWidth() {
		return ((Effect) this.layers.get(0)).getIntrinsicWidth();
	}

	public void setBounds(int left, int top, int right, int bottom) {
		for (Iterator i = this.layers.iterator(); i.hasNext();) {
			((Effect) i.next()).setBounds(left, top, right, bottom);
		}
		if (this.alternateLayers != null) {
			for (Iterator i = this.alternateLayers.iterator(); i.hasNext();) {
				((Effect) i.next()).setBounds(left, top, right, bottom);
			}
		}
	}

	public void resetBounds() {
		// Centres every frame in both lists on this sequence's own xOffset and yOffset, using each
		// frame's own halved intrinsic size.
		for (Iterator i = this.layers.iterator(); i.hasNext();) {
			Effect curr = ((Effect) i.next());
			int heightOffset = curr.getIntrinsicHeight() >> 1;
			int widthOffset = curr.getIntrinsicWidth() >> 1;
			curr.setBounds(-widthOffset + this.xOffset, -heightOffset + this.yOffset, widthOffset + this.xOffset,
					heightOffset + this.yOffset);
		}
		if (this.alternateLayers != null) {
			for (Iterator i = this.alternateLayers.iterator(); i.hasNext();) {
				Effect curr = ((Effect) i.next());
				int heightOffset = curr.getIntrinsicHeight() >> 1;
				int widthOffset = curr.getIntrinsicWidth() >> 1;
				curr.setBounds(-widthOffset + this.xOffset, -heightOffset + this.yOffset, widthOffset + this.xOffset,
						heightOffset + this.yOffset);
			}
		}
	}

	@Override
	public void setOffset(int xOffset, int yOffset) {
		for (Iterator i = this.layers.iterator(); i.hasNext();) {
			((Effect) i.next()).setOffset(xOffset, yOffset);
		}
		if (this.alternateLayers != null) {
			for (Iterator i = this.alternateLayers.iterator(); i.hasNext();) {
				((Effect) i.next()).setOffset(xOffset, yOffset);
			}
		}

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
		if (this.alternateLayers != null) {
			// Mirroring only switches lists when an alternate list exists; without one the main
			// list is always used.
			this.useAlternate = flipped;
		} else {
				this.useAlternate = false;
		}
	}

	@Override
	public boolean isActive() {
		return false;
	}

	@Override
	public void setActive(boolean active) {
	}
}
