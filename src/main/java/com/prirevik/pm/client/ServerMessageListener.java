package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.QuickSlotsMessage;

/**
 * Updates the quick bar when a quick slots message arrives from the server.
 */
class ServerMessageListener implements GruntListener {

    final MafiaMain main;

    ServerMessageListener(MafiaMain main) {
        this.main = main;
    }
    
    @Override
    public void onReceive(GruntConnection conn, GruntMessage message) {
        // The cast assumes this listener is registered only for QuickSlotsMessage; any other type
        // throws ClassCastException.
        handleMessage(conn, (QuickSlotsMessage)message);
    }
    
    public void handleMessage(GruntConnection c, QuickSlotsMessage slots) {
        //update the quickbar states
        main.pageStack.loadSlots(slots.slotGroups, slots.selectedIndex.intValue());
    }    
    
}
