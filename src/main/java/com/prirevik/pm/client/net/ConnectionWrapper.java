package com.prirevik.pm.client.net;

/**
 * Frames the game connection. For now the frames pass through unchanged, in both directions; a
 * server talking to this client must use the same class.
 */
public class ConnectionWrapper implements com.prirevik.grunt.translate.ConnectionWrapper {

    public ConnectionWrapper() {
    }

    @Override
    public byte[] wrapIn(byte[] incoming) {
        return incoming;
    }

    @Override
    public byte[] wrapOut(byte[] outgoing) {
        return outgoing;
    }

    @Override
    public void closeOut() {
    }

    @Override
    public void closeIn() {
    }
}
