/*
 * Holds the client's GruntConnection and the endpoint it targets. connect records the success and
 * failure callbacks, then runs a ConnectRunnable in the background through the task handler. Host,
 * port and status text sit in AtomicReferences so one thread can set them and another can read
 * them. While connection is null, requireConnection throws, and sendMessage and setListener both
 * go through it. With autoReconnect, a failed send starts a fresh connect whose success handler
 * resends the message.
 */
package com.prirevik.pm.client;

import android.util.Log;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntException;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.ui.BaseDialogHelper;

import java.util.concurrent.atomic.AtomicReference;

public class ServerConnection {
    static final String TAG = ServerConnection.class.getName();
    
    GruntConnection connection;
    final BaseDialogHelper taskHandler;
    /**
     * These hold the callbacks from the latest user-level connect call; sendMessage reuses them
     * when it builds the reconnect handlers.
     */
    private Runnable onConnected;
    private Runnable onFailed;
    final boolean autoReconnect;
    
    AtomicReference<String> host = new AtomicReference<String>();
    AtomicReference<Integer> port = new AtomicReference<Integer>();
    AtomicReference<CharSequence> statusText = new AtomicReference<CharSequence>();
    
    public ServerConnection(BaseDialogHelper taskHandler0, boolean reconnect) {
        super();
        this.taskHandler = taskHandler0;
        this.autoReconnect = reconnect;
    }
    
    public void connect(Runnable onSuccess, Runnable onFailure) {
        onConnected = onSuccess;
        onFailed = onFailure;
        ConnectRunnable runnable = new ConnectRunnable(this, onSuccess, onFailure);
        taskHandler.runInBackground(runnable);
    }
    
    public void onStop() {
        if (connection != null)
            connection.close();
    }
    
    /**
     * Examples: "srv:8080" sets port 8080, "srv" uses the default 10010, and "a:b:c" returns false
     * and leaves the endpoint unchanged. A non-numeric port makes parseInt throw
     * NumberFormatException.
     */
    public boolean setEndpoint(String conn) {
        String[] pieces = conn.split(":");
        boolean ret = true;
        if (pieces.length == 2) {
            // a full connection string, host:port
            setHostAndPort(pieces[0], Integer.parseInt(pieces[1]));
        }
        else if (pieces.length == 1) {
            // host only, use the default port
            setHostAndPort(pieces[0], 10010);
        }
        else {
            // malformed string
            ret = false;
        }
       
        return ret;
    }
    
    public void setHostAndPort(String _host, int _port) {
        this.host.set(_host);
        this.port.set(_port);
    }
    
    public CharSequence getStatusText() {
        return (CharSequence)statusText.get();
    }
    
    /**
     * Throws the checked GruntException without declaring it, by way of sneakyThrow. Because the
     * exception is still a GruntException at runtime, sendMessage's catch block catches the
     * not-connected case and reconnects.
     */
    final GruntConnection requireConnection() {
        if (connection == null) {
          // thrown unchecked, so callers need not declare it
          throw ServerConnection.<RuntimeException>sneakyThrow(new GruntException("Not Connected"));
        }
        return connection;
    }
    
    public void sendMessage(final GruntMessage msg) throws GruntException {
        if (autoReconnect) {
            try {
                requireConnection().send(msg);
            }
            catch(GruntException e) {
                // this attempt failed - if it was about the connection, we're dropped.  re-establish and retry the message send
                SendMessageRunnable onConnectSuccess = new SendMessageRunnable(this, onConnected, msg);
                ReconnectFailedRunnable onConnectFailure = new ReconnectFailedRunnable(this, onFailed);
                // connect overwrites onConnected and onFailed with the reconnect handlers. Saving
                // and restoring them keeps the original callbacks for any later reconnect, so
                // handlers are never wrapped inside other reconnect handlers.
                Runnable originalSuccess = onConnected;
                Runnable originalFailure = onFailed;
                // connect only schedules background work, so sendMessage returns normally after a
                // failed send and the caller's catch block does not run.
                connect(onConnectSuccess, onConnectFailure);
                onConnected = originalSuccess;
                onFailed = originalFailure;
                Log.e(ServerConnection.TAG, "Reconnecting to pk3", e);
            }
        }
        else {
            // Without autoReconnect, a missing connection or a failed send reaches the caller as
            // GruntException.
            requireConnection().send(msg);
        }
    }
    
    /**
     * Throws GruntException unchecked when there is no connection; this path has no reconnect.
     */
    public void setListener(Class c, GruntListener listener) {
        requireConnection().setListener(c, listener);
    }

    /**
     * The generic cast lets a checked exception leave a method that does not declare it. At the
     * call site T is inferred as RuntimeException, so the cast is unchecked and does nothing at
     * runtime. The return type exists only so callers can write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
