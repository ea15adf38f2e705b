package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.UpdateTaskMessage;

/** listens for update messages and applies them on the UI thread */
class MainMessageListener implements GruntListener {
    
    /**
     * Casts every message to UpdateTaskMessage, so it must only be registered for that class.
     */
    final MafiaMain main;
    
    MainMessageListener(MafiaMain main0) {
        super();
        this.main = main0;
    }

    @Override
    public void onReceive(GruntConnection conn, GruntMessage msg) {
        UpdateTaskMessage rawmessage = (UpdateTaskMessage)msg;
        handleMessage(conn, rawmessage);
    }
    
    public void handleMessage(GruntConnection conn, final UpdateTaskMessage rawmessage) {
        // this task has data which needs to be written in to views
        ApplyUpdateTask dispatchTask = new ApplyUpdateTask(this, rawmessage);
        // Views may only be touched on the UI thread, so the update is handed to it.
        main.runOnUiThread(dispatchTask);
    }
}
