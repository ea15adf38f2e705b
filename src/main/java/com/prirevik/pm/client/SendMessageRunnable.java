/*
 * Sends one message through the manager's required connection, running the optional beforeSend
 * first.
 */
package com.prirevik.pm.client;

import android.util.Log;

import com.prirevik.grunt.translate.GruntException;
import com.prirevik.grunt.translate.GruntMessage;

class SendMessageRunnable implements Runnable {
    
    final ServerConnection manager;
    final Runnable beforeSend;
    final GruntMessage message;
    
    SendMessageRunnable(ServerConnection manager, Runnable beforeSend, GruntMessage message) {
        this.manager = manager;
        this.beforeSend = beforeSend;
        this.message = message;
    }

    @Override
    public void run() {
        if (beforeSend != null) {
            beforeSend.run();
        }
        try {
            // Only a GruntException from the send is caught, logged and shown as a short error. An
            // exception from beforeSend stops the send and is not caught here.
            manager.requireConnection().send(message);
        } catch (GruntException g) {
            Log.e(ServerConnection.TAG, "Problem Sending message :" + message, g);
            manager.taskHandler.showShortMessage(manager.taskHandler.getText(R.string.error_problem_sending_to_pk3_server));
        }
    }
    
}
