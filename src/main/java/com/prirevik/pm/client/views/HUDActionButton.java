/*
 * A button with two upper-cased labels read from its style. setSecondary switches between them and
 * toggles a custom state_secondary drawable state, so the background can change along with the
 * label. Both constructors read the style before setting the initial text, because
 * setText(primaryText) needs the field filled.
 */
package com.prirevik.pm.client.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.prirevik.pm.client.R;
import com.prirevik.pm.client.StyleAttrs;

public class HUDActionButton extends Button {

	private String primaryText;

	private String secondaryText;

	private boolean secondaryActive;

	public HUDActionButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readStyle(context, attrs);
		setFocusable(false);
		Typeface light = Typeface.createFromAsset(context.getAssets(), "fonts/FUTURA_LT_CONDENSED_MEDIUM.TTF");
		setTypeface(light);
		setText(primaryText);
	}

	public HUDActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(false);
		readStyle(context, attrs);
		Typeface light = Typeface.createFromAsset(context.getAssets(), "fonts/FUTURA_LT_CONDENSED_MEDIUM.TTF");
		setTypeface(light);
		setText(primaryText);
	}

	protected void readStyle(Context context, AttributeSet attrs) {
		TypedArray styleAttributes = context.obtainStyledAttributes(attrs, StyleAttrs.panelAttrIds);
		// A missing string becomes empty so setText never receives null. A present one is
		// upper-cased once here rather than on every switch.
		primaryText = styleAttributes.getString(15);
		if (primaryText == null) {
			primaryText = "";
		} else {
			primaryText = primaryText.toUpperCase();
		}

		secondaryText = styleAttributes.getString(16);
		if (secondaryText == null) {
			secondaryText = "";
		} else {
			secondaryText = secondaryText.toUpperCase();
		}
		// Recycled once both strings are read; the TypedArray must not be used after this.
		styleAttributes.recycle();
	}

	private static final int[] secondaryStateSet = { R.attr.state_secondary };

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// Reserves extra slots in the state array so mergeDrawableStates has room to append
		// state_secondary.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
		if (secondaryActive) {
			mergeDrawableStates(drawableState, secondaryStateSet);
		}
		return drawableState;
	}

	public void setSecondary(boolean requested) {
		secondaryActive = requested;
		if (secondaryActive) {
			setText(secondaryText);
		} else {
			setText(primaryText);
		}
		// Rebuilds the drawable state, which calls onCreateDrawableState again with the new
		// secondaryActive value.
		refreshDrawableState();
	}

}
