/*
 * Switches a weapon graphic between an idle Effect and a fire Effect, with an optional extra
 * Effect drawn over the fire one. setMirrored turns the weapon on or off. While it is on, each
 * drawEffect call runs a timer that alternates fire for attackDuration and idle for idleDuration,
 * measured from the frame times passed in. Bounds requests are ignored, offsets go to every child,
 * and size comes from the idle layer.
 */
package com.prirevik.pm.client.effect;

import android.graphics.Canvas;
import android.graphics.Rect;

public class WeaponLayerHandler implements Effect, Cloneable {

	protected Effect idleLayer;
	protected Effect fireLayer;
	protected Effect extraLayer;
	private long lastSwitchTime = 0;
	private long lastFrameTime = 0;
	private Effect currentLayer;
	private long idleDuration = 1000L;
	private long attackDuration = 1000L;

	private boolean repeating;

	private String name;
	/**
	 * Time left in the current attack, counted down by the gap between frame times. While it is
	 * positive the fire layer keeps drawing, even after the weapon is turned off.
	 */
	private long remainingAttack = 0;

	long activeUntil = 1500L;
	long delayMs = 0;
	boolean triggered = false;
	private boolean active;
	private long waitUntil;

	public WeaponLayerHandler(Effect defaultLayer, Effect attackLayer, Effect swapLayer,
			String desc, boolean oneShot) {
		this.name = desc;
		this.idleLayer = defaultLayer;
		this.fireLayer = attackLayer;
		this.extraLayer = swapLayer;
		this.repeating = oneShot;
		this.currentLayer = defaultLayer;
		this.active = false;
	}
	
	public WeaponLayerHandler(Effect defaultLayer, Effect attackLayer,
			String desc, boolean oneShot) {
		this.name = desc;
		this.idleLayer = defaultLayer;
		this.fireLayer = attackLayer;
		this.extraLayer = null;
		this.repeating = oneShot;
		this.currentLayer = defaultLayer;
		this.active = false;
	}
	
	public WeaponLayerHandler(Effect defaultLayer, String desc, boolean oneShot) {
		this.name = desc;
		this.idleLayer = defaultLayer;
		this.fireLayer = null;
		this.extraLayer = null;
		this.repeating = oneShot;
		this.currentLayer = defaultLayer;
		this.active = false;
	}

	@Override
	public String getType() {
		return "wpn";
	}

	@Override
	public boolean isActive() {
		return false;
	}

	@Override
	public void setActive(boolean active) {
	}

	public void setPaused(boolean removingService) {
	}

	@Override
	public boolean drawEffect(Canvas canvas, long frameTime) {
		return this.updateAndDraw(canvas, frameTime);
	}

	private boolean updateAndDraw(Canvas canvas, long frameTimeMs) {
		boolean didDraw = false;
		// lastFrameTime starts at 0, so the first call subtracts the whole frame time.
		long timeSinceUpdate = frameTimeMs - this.lastFrameTime;
		this.lastFrameTime = frameTimeMs;
		if (remainingAttack > 0) {
			remainingAttack -= timeSinceUpdate;
		}

		if (!active && remainingAttack <= 0) {
			currentLayer = idleLayer;
			waitUntil = 0;
		} else if (lastSwitchTime <= frameTimeMs - waitUntil) {
			lastSwitchTime = frameTimeMs;
			if (remainingAttack > 0) {
				currentLayer = fireLayer;
			} else if (idleLayer.equals(currentLayer)) {
				remainingAttack = attackDuration;
				currentLayer = fireLayer;
				waitUntil = attackDuration;
			} else {
				currentLayer = idleLayer;
				waitUntil = idleDuration;
			}
		}

		try {
			// With no fire layer, currentLayer becomes null and the idle layer is drawn instead.
			if (currentLayer != null && currentLayer.equals(fireLayer)) {
				if (fireLayer != null) {
					didDraw |= fireLayer.drawEffect(canvas, frameTimeMs);
					if (extraLayer != null) {
						didDraw |= extraLayer.drawEffect(canvas, frameTimeMs);
					}
				}
			} else {
				didDraw |= idleLayer.drawEffect(canvas, frameTimeMs);
			}
			// Reports a draw whenever the weapon is on, whatever the children returned, and a
			// thrown exception also counts as drawn.
			if (active || didDraw) {
				didDraw = true;
			}
		} catch (Exception e) {
			// actually, maybe it did
			didDraw = true;
		}
		return didDraw;
	}

	@Override
	public Rect getBounds() {
		return idleLayer.getBounds();
	}

	@Override
	public int getIntrinsicHeight() {
		return idleLayer.getIntrinsicHeight();
	}

	@Override
	public int getIntrinsicWidth() {
		return idleLayer.getIntrinsicWidth();
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
	}

	@Override
	public void resetBounds() {
	}

	@Override
	public void setOffset(int xOffset, int yOffset) {
		this.idleLayer.setOffset(xOffset, yOffset);
		if (fireLayer != null) {
			this.fireLayer.setOffset(xOffset, yOffset);
		}
		if (this.extraLayer != null) {
			this.extraLayer.setOffset(xOffset, yOffset);
		}
	}

	@Override
	public int getXOffset() {
		return this.idleLayer.getXOffset();
	}

	@Override
	public int getYOffset() {
		return this.idleLayer.getYOffset();
	}

	@Override
	public void setMirrored(boolean active) {
		// Only the first activation records activeUntil, 1500 ms after the last frame time seen.
		if (!triggered && active) {
			this.triggered = true;
			this.activeUntil = lastFrameTime + 1500L;
		}
		this.active = active;
	}

	public void setTimings(long resting, long attacking) {
		this.idleDuration = resting;
		this.attackDuration = attacking;
	}
	
	@Override
	public WeaponLayerHandler clone() {
		// The copy shares the same child Effect objects and timings, but starts turned off with
		// fresh timer state.
		WeaponLayerHandler output = new WeaponLayerHandler(this.idleLayer, this.fireLayer, extraLayer, this.name,
				this.repeating);
		output.setTimings(idleDuration, attackDuration);
		return output;
	}
	
	public String getName() {
		return name;
	}
	
	public boolean isSameWeapon(WeaponLayerHandler a) {
		return a.name.equals(this.name);
	}
}
