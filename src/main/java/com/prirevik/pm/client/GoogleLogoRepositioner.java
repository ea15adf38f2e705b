/*
 * On each global layout, moves the map's logo drawable to a fixed spot by reading MapView's
 * private mGoogleLogo field through reflection and resetting its bounds; any reflection failure is
 * only logged and the logo stays where it was.
 */
package com.prirevik.pm.client;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.ViewTreeObserver;

import com.google.android.maps.MapView;

import java.lang.reflect.Field;

class GoogleLogoRepositioner implements ViewTreeObserver.OnGlobalLayoutListener {
	final MafiaMain activity;

	GoogleLogoRepositioner(MafiaMain main) {
		this.activity = main;
	}

	public void onGlobalLayout() {
		try {
			Class mapViewClass = MapView.class;
			Field activityField = mapViewClass.getDeclaredField("mGoogleLogo");
			activityField.setAccessible(true);
			BitmapDrawable d = (BitmapDrawable) activityField.get(this.activity.mapView);
			Rect b = d.copyBounds();
			// The top edge sits 60 pixels above the map's bottom and the left edge 45 pixels in,
			// keeping the intrinsic size; a 400-high map with a 20-high logo gives top 340 and
			// bottom 360.
			b.top = this.activity.mapView.getHeight() - 60;
			b.bottom = this.activity.mapView.getHeight() - 60 + d.getIntrinsicHeight();
			b.left = 45;
			b.right = d.getIntrinsicWidth() + 45;
			d.setBounds(b);
		} catch (SecurityException e) {
			Log.e(MafiaMain.TAG, "SecurityException moving GoogleLogo", e);
		} catch (NoSuchFieldException e) {
			Log.e(MafiaMain.TAG, "NoSuchFieldException moving GoogleLogo", e);
		} catch (IllegalArgumentException e) {
			Log.e(MafiaMain.TAG, "IllegalArgumentException moving GoogleLogo", e);
		} catch (IllegalAccessException e) {
			Log.e(MafiaMain.TAG, "IllegalAccessException moving GoogleLogo", e);
		}

	}
}
