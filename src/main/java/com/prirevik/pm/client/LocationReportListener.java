/*
 * Location callback that sends the location outcome to the server as a ClientRealLocationMessage.
 * A success sends active=true with the location converted to coordinates, and a failure sends
 * active=false with no location. Both paths do nothing while the activity has no message client,
 * and a send failure is only logged, with no retry.
 */
package com.prirevik.pm.client;

import android.util.Log;

import com.prirevik.grunt.translate.GruntException;
import com.prirevik.pm.client.geo.GeoPoint2;
import com.prirevik.pm.client.messages.ClientRealLocationMessage;
import com.prirevik.pm.client.ui.GeoConversions;

class LocationReportListener implements LocationCallback {
    final MafiaMain activity;

    LocationReportListener(MafiaMain activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        if (this.activity.messageClient != null) {
            ClientRealLocationMessage real = new ClientRealLocationMessage();
            real.active = false;
            try {
                this.activity.messageClient.sendMessage(real);
            } catch (GruntException e) {
                Log.e(MafiaMain.TAG, "Problem Sending ClientRealLocation message", e);
            }

        }
    }

    @Override
    public void onSuccess(GeoPoint2 location) {
        if (this.activity.messageClient != null) {
            ClientRealLocationMessage real = new ClientRealLocationMessage();
            real.active = true;
            // The lat/lng point is converted into the message's coordinate type before sending.
            real.location = GeoConversions.latLngToCoord(location);
            try {
                this.activity.messageClient.sendMessage(real);
            } catch (GruntException e) {
                Log.e(MafiaMain.TAG, "Problem Sending ClientRealLocation message", e);
            }

        }
    }

}
