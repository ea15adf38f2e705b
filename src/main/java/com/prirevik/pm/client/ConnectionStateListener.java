/*
 * Connection listener tied to one ConnectRunnable. It logs opens and closes with the manager's
 * host and port. On open, it posts the runnable's onSuccess to the task handler's Handler, so the
 * success callback runs on that handler's thread rather than inside the connection callback.
 */
package com.prirevik.pm.client;

import android.util.Log;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntConnectionListener;

class ConnectionStateListener implements GruntConnectionListener {

    final ConnectRunnable connectRunnable;

    ConnectionStateListener(ConnectRunnable runnable) {
        super();
        connectRunnable = runnable;
    }
    
    @Override
    public void onOpen(GruntConnection conn) {
        Log.i(ServerConnection.TAG, "Connection to " + connectRunnable.manager.host + ":"
                + connectRunnable.manager.port + " opened");
        connectRunnable.manager.taskHandler.getHandler().post(connectRunnable.onSuccess);
    }

    @Override
    public void onClose(GruntConnection conn) {
        Log.i(ServerConnection.TAG, "Connection to " + connectRunnable.manager.host + ":"
                + connectRunnable.manager.port + " closed");
        
    }
}
