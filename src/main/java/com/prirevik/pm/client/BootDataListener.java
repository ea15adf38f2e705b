package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.pm.client.messages.BootDataMessage;

/**
 * The player's starting state, the last message of the login download: with it the download is
 * done and the map can show.
 */
class BootDataListener implements GruntListener<BootDataMessage> {
    final MafiaMain activity;

    BootDataListener(MafiaMain activity) {
        this.activity = activity;
    }

    public void onReceive(GruntConnection connection, BootDataMessage message) {
        activity.playerData.loadFromState(message);
        activity.loadMakeTypes(message);
        activity.stateMachine.recordSignal(LoginStep.DOWNLOAD_DATA, LoginResult.SUCCESS);
    }
}
