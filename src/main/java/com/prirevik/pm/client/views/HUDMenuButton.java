/*
 * An image button with two custom drawable states, state_aggressive and state_on_map, that its
 * drawables can select on. setAggressive and setOnMap change them and rebuild the state. It starts
 * on the map and not aggressive, and it never takes focus.
 */
package com.prirevik.pm.client.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.prirevik.pm.client.R;

public class HUDMenuButton extends ImageButton {

	public HUDMenuButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFocusable(false);
		// Field initializers run only after the ImageButton constructor returns, so any drawable
		// state built during that constructor saw onMap as false. Setting it here and refreshing
		// rebuilds the state with onMap true.
		onMap = true;
		refreshDrawableState();
	}

	public HUDMenuButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(false);
		onMap = true;
		refreshDrawableState();
	}

	private static final int[] aggressiveStateSet = { R.attr.state_aggressive };
	private static final int[] onMapStateSet = { R.attr.state_on_map };
	
	private boolean aggressive;
	private boolean onMap = true;
	
	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// Two extra slots, one for each custom state that may be merged.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
		if (aggressive) {
			mergeDrawableStates(drawableState, aggressiveStateSet);
		}
		if (onMap) {
			mergeDrawableStates(drawableState, onMapStateSet);
		}
		return drawableState;
	}
	
	public void setAggressive(boolean value) {
		aggressive = value;
		refreshDrawableState();
	}
	
	public void setOnMap(boolean value) {
		onMap = value;
		refreshDrawableState();
	}
}
