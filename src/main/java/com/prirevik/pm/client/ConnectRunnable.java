/*
 * Opens a fresh server connection for the ServerConnection it is given. Any existing connection is
 * closed, and a new one is built for the manager's host, port and handler with one of two builder
 * setups chosen by autoReconnect, then opened. The ConnectionStateListener is given this runnable,
 * so it can reach onSuccess and onFailure. When building or opening throws GruntException, the
 * cause picks a status text and onFailure is posted to the manager's handler.
 */
package com.prirevik.pm.client;

import android.util.Log;

import com.prirevik.grunt.translate.GruntBuilder;
import com.prirevik.grunt.translate.GruntException;
import com.prirevik.pm.client.messages.MessageFactory;
import com.prirevik.pm.client.messages.PlayerListMessageFactory;
import com.prirevik.pm.client.net.ConnectionWrapper;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

class ConnectRunnable implements Runnable {
    
    final ServerConnection manager;
    final Runnable onSuccess;
    final Runnable onFailure;
    
    ConnectRunnable(ServerConnection manager, Runnable onSuccess, Runnable onFailure) {
        this.manager = manager;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    @Override
    public void run() {
        try {
            // The old connection is closed before its field is replaced by the new one.
            if (manager.connection != null) {
                manager.connection.close();
            }
            ConnectionStateListener listener = new ConnectionStateListener(this);

            // The auto-reconnect setup uses PlayerListMessageFactory, while the other uses
            // MessageFactory and also sets ConnectionWrapper. Both convert the configured timeout
            // from seconds to milliseconds, so 30 gives 30000 and a missing value gives 0.
            if (manager.autoReconnect) {
                manager.connection = new GruntBuilder(PlayerListMessageFactory.getInstance())
                    .setAddress(manager.host.get())
                    .setPort(manager.port.get())
                    .setHandler(manager.taskHandler.getHandler())
                    .setTimeout(manager.taskHandler.getStringTable().getInt(ConfigStore.CONNECTION_TIMEOUT) * 1000)
                    .setConnectionListener(listener)
                    .buildConnection();
            } else {
                manager.connection = new GruntBuilder(MessageFactory.getInstance())
                    .setAddress(manager.host.get())
                    .setPort(manager.port.get())
                    .setHandler(manager.taskHandler.getHandler())
                    .setTimeout(manager.taskHandler.getStringTable().getInt(ConfigStore.CONNECTION_TIMEOUT) * 1000)
                    .setConnectionWrapper(ConnectionWrapper.class)
                    .setConnectionListener(listener)
                    .buildConnection();
            }

            manager.connection.open();
        } catch (GruntException g) {
            Log.e(ServerConnection.TAG, "Problem opening connection to " + manager.host + ":" + manager.port, g);
            Throwable t = g.getCause();
            // Each known cause type gets its own message, so an UnknownHostException sets
            // error_cant_find_host; any other cause, or none, gets the generic one.
            if (t instanceof UnknownHostException) {
                manager.statusText.set(manager.taskHandler.getText(R.string.error_cant_find_host));
            } else if (t instanceof ConnectException) {
                manager.statusText.set(manager.taskHandler.getText(R.string.error_cant_connect));
            } else if (t instanceof SocketTimeoutException) {
                manager.statusText.set(manager.taskHandler.getText(R.string.error_server_time_out));
            } else {
                manager.statusText.set(manager.taskHandler.getText(R.string.error_generic_server_connection_error));
            }
            // onFailure is posted rather than run here, so it runs on the handler's thread.
            manager.taskHandler.getHandler().post(onFailure);
        }
    }
    
}
