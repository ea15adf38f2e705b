/*
 * Rebuilds the activity's task list from a TaskLogMessage. It clears every task, sets the
 * completion target to the message total, and adds each entry in order. Any entry whose title
 * equals the message summary is marked current. It then refreshes the task screen so the rebuilt
 * list shows.
 */
package com.prirevik.pm.client;

import java.util.List;

import com.prirevik.pm.client.messages.TaskLogMessage;
import com.prirevik.pm.client.messages.TaskMessage;

class ItemListUpdater implements Runnable {
    
    final TaskLogMessage message;
    final UiMessageForwarder owner;

    ItemListUpdater(UiMessageForwarder owner0, TaskLogMessage msg) {
        super();
        this.owner = owner0;
        this.message = msg;
    }

    @Override
    public void run() {
        owner.activity.taskList.clearAll();
        owner.activity.taskList.setCompleteTarget(message.total);
        for (TaskMessage task : (List<TaskMessage>) message.entries) {
            owner.activity.taskList.addTask(task);
            
            // summary is the receiver of equals, so it must be non-null. If several titles match,
            // setCurrent is called for each one in list order.
            if (message.summary.equals(task.title)) {
                // Select current item
                owner.activity.taskList.setCurrent(task);
            }
        }
        owner.activity.taskScreen.refreshList();
    }

}
