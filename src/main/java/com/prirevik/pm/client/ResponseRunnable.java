package com.prirevik.pm.client;

import com.prirevik.pm.client.messages.ChatMessage;

/**
 * Opens the room of a chat line that arrived while another screen was on top.
 */
class ResponseRunnable implements Runnable {
    final MapAwareMessageListener owner;
    final ChatMessage message;

    ResponseRunnable(MapAwareMessageListener owner, ChatMessage message) {
        this.owner = owner;
        this.message = message;
    }

    public void run() {
        owner.main.pushScreen(owner.main.getScreenByName(message.recipient), true);
    }
}
