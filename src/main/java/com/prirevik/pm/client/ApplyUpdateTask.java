package com.prirevik.pm.client;

import com.prirevik.pm.client.messages.UpdateTaskMessage;

/**
 * Puts an updated task into the task list and redraws the screen; posted to the UI thread.
 */
class ApplyUpdateTask implements Runnable {
    final MainMessageListener owner;
    final UpdateTaskMessage message;

    ApplyUpdateTask(MainMessageListener owner0, UpdateTaskMessage msg) {
        this.owner = owner0;
        this.message = msg;
    }

    @Override
    public void run() {
        owner.main.taskList.updateTask(message.task);
        owner.main.taskScreen.refreshList();
    }
}
