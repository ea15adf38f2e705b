/*
 * Passes each received message, cast to TaskMessage, to an ItemRemover that runs on the activity's
 * UI thread.
 */
package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.TaskMessage;

class MessageListener2 implements GruntListener
{
    final MafiaMain activity;

    MessageListener2(MafiaMain activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(GruntConnection connection, GruntMessage message)
    {
        // The cast throws ClassCastException for any other message type.
        handleMessage(connection, (TaskMessage)message);
    }

    public void handleMessage(GruntConnection session, TaskMessage message)
    {
        // runOnUiThread posts the task, or runs it at once when the caller is already on the UI
        // thread.
        activity.runOnUiThread(new ItemRemover(this, message));
    }
}
