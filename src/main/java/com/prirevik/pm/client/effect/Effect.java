/*
 * Contract for drawable overlays that LayeredDrawable positions, draws and recentres.
 * Implementations keep bounds, a type tag, an offset and an active flag.
 */
package com.prirevik.pm.client.effect;

import android.graphics.Canvas;
import android.graphics.Rect;

public interface Effect {

	/**
	 * Type tags that getType may return; BaseEffect defaults to EFFECT_NONE.
	 */
	public static final String EFFECT_NONE = "none";
	public static final String EFFECT_FLASH = "flash";
	public static final String EFFECT_WPN_M = "wpnM";
	public static final String EFFECT_WPN_R = "wpnR";
	public static final String EFFECT_BOUNCE = "bounce";
	public static final String EFFECT_BUFF = "buff";
	public static final String EFFECT_BODY = "bod";
	public static final String EFFECT_OPPONENT = "opp";
	public static final String EFFECT_RAFT = "raft";
	public static final String EFFECT_TURF = "turf";
	
	public String getType();
	/**
	 * The boolean result's meaning differs by implementation.
	 */
	public boolean drawEffect( Canvas canvas, long timeUntilDraw );
	public Rect getBounds();
	public int getIntrinsicHeight();
	public int getIntrinsicWidth();
	public void setBounds( int x, int y, int width, int height );
	public void resetBounds();
	public void setOffset(int offsetX, int offsetY);
	public int getXOffset();
	public int getYOffset();
	public void setMirrored(boolean mirrored);
	public boolean isActive();
	public void setActive(boolean active);
}
