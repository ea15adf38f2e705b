/*
 * Grunt listener that clears the map screen's target location for each received message, provided
 * a map screen exists.
 */
package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.WaypointRemove;

/**
 * Handles waypoint removal messages from the server.
 */
class GruntMessageReceiver implements GruntListener {

    final MafiaMain activity;

    GruntMessageReceiver( MafiaMain activity ) {
        this.activity = activity;
    }

    @Override
    public void onReceive( GruntConnection connection, GruntMessage m )
    {
        // Every incoming message is cast to WaypointRemove, so any other message type delivered
        // here throws ClassCastException.
        handleHelpReply(connection, (WaypointRemove) m);
    }

    public void handleHelpReply(GruntConnection connection, WaypointRemove m)
    {
        // Without a map screen there is no target to clear, so the call is skipped.
        if ( activity.mapScreen != null )
            activity.mapScreen.setTargetLocation(null);
    }
}
