/*
 * Network listener that takes each incoming message as a ChatActionsMessage and hands its actions
 * list to the host's player menu.
 */
package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.ChatActionsMessage;

class MessageReceiver2 implements GruntListener {

    final MafiaMain host;

    MessageReceiver2(MafiaMain host) {
        this.host = host;
    }

    @Override
    public void onReceive(GruntConnection connection, GruntMessage message) {
        // The cast accepts only ChatActionsMessage; any other message type throws
        // ClassCastException here.
        handleMessage(
                connection, (ChatActionsMessage)message);
    }
    
    public void handleMessage(GruntConnection connection,
            ChatActionsMessage message) {
        host.playerMenu.setPlayers(message.actions);
    }

}
