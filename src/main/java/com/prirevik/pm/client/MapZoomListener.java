/*
 * Turns each zoom button press into one zoom step in or out on the activity's map; visibility
 * changes are ignored.
 */
package com.prirevik.pm.client;

import android.widget.ZoomButtonsController;

class MapZoomListener implements ZoomButtonsController.OnZoomListener {
	final MafiaMain activity;

	MapZoomListener(MafiaMain main) {
		this.activity = main;
	}

	public void onVisibilityChanged(boolean visible) {
	}

	public void onZoom(boolean zoomIn) {
		if (zoomIn) {
			this.activity.mapView.getController().zoomIn();
		} else {
			this.activity.mapView.getController().zoomOut();
		}

	}
}
