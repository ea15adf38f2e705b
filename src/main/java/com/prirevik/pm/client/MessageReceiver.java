/*
 * Listens on a grunt connection and, for each received message, tells the main screen's task list
 * to select the task named in that message.
 */
package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.SelectTaskMessage;

class MessageReceiver implements GruntListener {
    final MafiaMain main;

    MessageReceiver(final MafiaMain main) {
        this.main = main;
    }

    @Override
    public void onReceive(final GruntConnection gruntConnection, final GruntMessage gruntMessage) {
        // The cast assumes only select-task messages reach this listener; any other message type
        // throws ClassCastException here.
        this.handleMessage(gruntConnection, (SelectTaskMessage)gruntMessage);
    }

    public void handleMessage(final GruntConnection gruntConnection, final SelectTaskMessage selectTaskMessage) {
        this.main.taskList.selectTask(selectTaskMessage.selectedTask);
    }
}
