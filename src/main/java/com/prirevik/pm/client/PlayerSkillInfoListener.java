package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.PlayerSkillInfo;

/**
 * Class that implements message handling for PlayerSkillInfo messages.
 */
class PlayerSkillInfoListener implements GruntListener {
    /**
     * Handles only PlayerSkillInfo; any other message type reaching onReceive throws
     * ClassCastException.
     */
    final MafiaMain main;

    PlayerSkillInfoListener(MafiaMain main) {
        this.main = main;
    }

    @Override
    public void onReceive(GruntConnection connection, GruntMessage message) {
        // Delegate this message to the appropriate handler
        handle(connection, (PlayerSkillInfo) message);
    }

    /**
     * The whole message goes to the player state, which reads the skill data from it.
     */
    public void handle(GruntConnection connection, PlayerSkillInfo message) {
        // Apply this skill info to the player state that we're keeping
        this.main.playerData.setProfile(message);
    }
}
