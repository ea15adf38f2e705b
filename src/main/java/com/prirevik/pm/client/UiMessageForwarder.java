/*
 * Connection listener that passes each received message to the UI thread through runOnUiThread,
 * wrapped in an ItemListUpdater. onReceive casts every message to TaskLogMessage, so it must only
 * receive that type, since any other type throws ClassCastException.
 */
package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.TaskLogMessage;

class UiMessageForwarder implements GruntListener {

   final MafiaMain activity;

   UiMessageForwarder(MafiaMain mmain) {
      activity = mmain;
   }

   @Override
   public void onReceive(GruntConnection connection, GruntMessage message) {
      handleReceive(connection, (TaskLogMessage)message);
   }

   public void handleReceive(GruntConnection connection, TaskLogMessage message) {
      activity.runOnUiThread(new ItemListUpdater(this, message));
   }
}
