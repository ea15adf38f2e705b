/*
 * Adds each newly announced topic to the front of the forum list, marking whether it came from
 * someone other than the current player.
 */
package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.NewTopicMessage;

class MainMessageListener2 implements GruntListener {
    final MafiaMain main;

    MainMessageListener2(MafiaMain mafiaMain) {
        main = mafiaMain;
    }

    @Override
    public void onReceive(GruntConnection arg0, GruntMessage message) {
        // Any message that is not a NewTopicMessage fails this cast with a ClassCastException.
        handleMessage(arg0, (NewTopicMessage)message);
    }

    /**
     * handle NewTopicMessage messages
     * @param connection connection sending request
     * @param m message
     */
    public void handleMessage(GruntConnection connection, NewTopicMessage m) {
        String s = main.playerData.getName();
        // The flag is true only when the topic's note differs from the player's name, so the
        // player's own topics are added with false.
        main.forum.addTopicAtFront(m.topic, m.topicKey, !m.topic.note.equals(s));
    }

    
}
