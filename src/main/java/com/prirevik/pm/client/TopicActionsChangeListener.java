package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.TopicActionsChange;

/**
 * Class that implements message handling for TopicActionsChange messages.
 */
class TopicActionsChangeListener implements GruntListener {
    /**
     * Handles only TopicActionsChange; any other message type reaching onReceive throws
     * ClassCastException.
     */
    final MafiaMain main;

    TopicActionsChangeListener(MafiaMain main) {
        this.main = main;
    }

    @Override
    public void onReceive(GruntConnection connection, GruntMessage message) {
        // Delegate this message to the appropriate handler
        handle(connection, (TopicActionsChange) message);
    }

    /**
     * Topics are looked up here by name rather than by id, and the message's action list is
     * applied to that topic.
     */
    public void handle(GruntConnection connection, TopicActionsChange message) {
        // Set the actions that are available on this topic
        this.main.forum.setTopicItems(message.topicName, message.actions);
    }
}
