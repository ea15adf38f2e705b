/*
 * Runnable that removes one task from the activity's task list, then refreshes the task screen so
 * the removal becomes visible.
 */
package com.prirevik.pm.client;

import com.prirevik.pm.client.messages.TaskMessage;

class ItemRemover implements Runnable {
    
    final TaskMessage item;
    final MessageListener2 owner;

    ItemRemover(MessageListener2 owner0, TaskMessage item0) {
        super();
        this.owner = owner0;
        this.item = item0;
    }

    @Override
    public void run() {
        owner.activity.taskList.remove(item);
        owner.activity.taskScreen.refreshList();
    }

}
