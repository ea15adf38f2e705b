/*
 * Reports a final failed reconnect. The optional onGiveUp callback runs first, then the failure is
 * logged and a short error message is shown through the manager's task handler.
 */
package com.prirevik.pm.client;

import android.util.Log;

class ReconnectFailedRunnable implements Runnable {
    
    final ServerConnection manager;
    final Runnable onGiveUp;
    
    ReconnectFailedRunnable(ServerConnection manager, Runnable onGiveUp) {
        this.onGiveUp = onGiveUp;
        this.manager = manager;
    }

    @Override
    public void run() {
        if (onGiveUp != null) {
            onGiveUp.run();
        }
        Log.e(ServerConnection.TAG, "Problem reconnecting to server. Giving up.");
        manager.taskHandler.showShortMessage(manager.taskHandler.getText(R.string.error_problem_sending_to_pk3_server));
    }
    
}
