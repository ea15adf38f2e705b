package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.ChatRoomsMessage;

/**
 * Class that implements message handling for ChatRoomsMessage messages.
 */
class ChatRoomsListener implements GruntListener {
    /**
     * Handles only ChatRoomsMessage; any other message type reaching onReceive throws
     * ClassCastException.
     */
    final MafiaMain main;

    ChatRoomsListener(MafiaMain main) {
        this.main = main;
    }

    @Override
    public void onReceive(GruntConnection connection, GruntMessage message) {
        // Delegate this message to the appropriate handler
        handle(connection, (ChatRoomsMessage) message);
    }

    /**
     * The whole message goes to the chat manager, which updates its room list.
     */
    public void handle(GruntConnection connection, ChatRoomsMessage message) {
        this.main.chatManager.updateRooms(message);
    }
}
