/*
 * BaseEffect with centring and drawing unchanged, but getType always reports "buff".
 */
package com.prirevik.pm.client.effect;

import android.graphics.drawable.Drawable;

import com.prirevik.pm.client.ui.ImageAsset;

public class BuffEffect extends BaseEffect {

	public BuffEffect( ImageAsset callback, Drawable drawable ) {
		super(callback, drawable);
	}

	public String getType() {
		return "buff";
	}

}
