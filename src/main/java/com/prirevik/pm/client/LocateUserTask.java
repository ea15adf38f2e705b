/*
 * Click action that centers the map on the user and sends that position as a move. With a known
 * location it sends at once; otherwise it shows a locating prompt, asks the tracker for a fix with
 * a timeout of 6000 and hands the result to a LocationCallbackImpl.
 */
package com.prirevik.pm.client;

import com.prirevik.pm.client.geo.GeoPoint2;
import com.prirevik.pm.client.util.MapMoveFactory;

class LocateUserTask extends ClickAction {

   final MafiaMain activity;

   LocateUserTask(MafiaMain mmain) {
      activity = mmain;
   }

   @Override
   public void performAction() {
      GeoPoint2 lastLocation = activity.topTaskTracker.getLocation();
      if(lastLocation != null) {
         sendLocation(lastLocation);
      } else {
         requestLocation();
      }

   }

   final void sendLocation(GeoPoint2 loc) {
      activity.locatingUser = true;
      MapCharacterOverlay mapView = activity.mapScreen;
      // The previous center is captured before the map moves and is passed to the runnable
      // together with the map.
      GeoPoint2 previousPoint = mapView.getCenter();
      mapView.setCenter(loc);
      activity.sendRealMove(MapMoveFactory.create(loc), new LocationUpdateRunnable(this, mapView, previousPoint));
   }

   private void requestLocation() {
      activity.clientContext.showPrompt(activity.getText(R.string.locating_you), null, -1, "_locate", null);
      activity.topTaskTracker.requestFix();
      activity.topTaskTracker.startTimeout(6000);
      activity.topTaskTracker.setCallback(new LocationCallbackImpl(this));
   }
}
