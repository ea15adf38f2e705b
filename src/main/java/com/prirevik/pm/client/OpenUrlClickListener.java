/*
 * Opens a task's link by passing item.link to the activity's onStatusChanged, reached through the
 * owning adapter's screen. BuyFoodClickAction uses the same handler.
 */
package com.prirevik.pm.client;

import android.view.View;

import com.prirevik.pm.client.messages.TaskMessage;

class OpenUrlClickListener implements View.OnClickListener {
   final TaskListAdapter owner;
   final TaskMessage item;

   OpenUrlClickListener(TaskListAdapter owner, TaskMessage item) {
      this.owner = owner;
      this.item = item;
   }

   public void onClick(View view) {
      this.owner.screen.activity.onStatusChanged(this.item.link);
   }
}
