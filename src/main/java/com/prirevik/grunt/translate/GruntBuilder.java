package com.prirevik.grunt.translate;

import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * This class can be used to construct Grunt UDP/TCP Clients/Servers. It allows for finer granularity of customization
 * than the static constructors in Grunt. The basic usage is: GruntBuilder gb = new
 * GruntBuilder(factory) .setOptionOne(value) .setOptionTwo(value) .build____()
 */
public class GruntBuilder {
    private final GruntMessageFactory messageFactory;
    /**
     * Left null unless setExecutor or setHandler is called; the build methods pass it on as is.
     */
    private Executor executor;
    /**
     * Defaults to false, so TCP is built unless setUDP(true) is called.
     */
    private boolean udp;
    private String address;
    private int port;
    private GruntConnectionListener connectionListener = DummyGruntConnectionListener.getInstance();
    /**
     * Only the class is stored; the TCP classes receive it, not an instance.
     */
    private Class<? extends ConnectionWrapper> wrapper = DummyConnectionWrapper.class; //Default no encryption
    /**
     * Both timeouts default to 0.
     */
    private int connectTimeout;
    private int sendTimeout;
    private boolean keepAlive;

    /** @param messageFactory will convert incoming data into Grunt messages using its readMessage() method */
    public GruntBuilder(GruntMessageFactory messageFactory) {
        this.messageFactory = messageFactory;
    }

    /**
     * Configure UDP connection or server
     * @param udp If true, creates UDP sockets/servers. If false, creates TCP ones.
     */
    public GruntBuilder setUDP(boolean udp) {
        this.udp = udp;
        return this;
    }

    /** If creating a client, the hostname of the server to connect to */
    public GruntBuilder setAddress(String address) {
        this.address = address;
        return this;
    }

    /**
     * If creating a client, the port of the server to connect to. If creating a server, the port to
     * listen to.
     */
    public GruntBuilder setPort(int port) {
        this.port = port;
        return this;
    }

    /**
     * @param executor Things that handle reading from the socket will pass work to this to handle
     *            found messages.
     */
    public GruntBuilder setExecutor(Executor executor) {
        this.executor = executor;
        return this;
    }

    /**
     * Runs message handling on the given Handler's thread by wrapping it as an Executor.
     */
    public GruntBuilder setHandler(Handler handler) {
        this.executor = new HandlerWraper(handler);
        return this;
    }

    /** Sets a listener which will be notified if this connection/server opens or closes */
    public GruntBuilder setConnectionListener(GruntConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
        return this;
    }

    /** Sets the connection wrapper of this connection/server. */
    @Deprecated
    public GruntBuilder setConnectionWrapper(ConnectionWrapper wrapper) {
        //noinspection unchecked
        this.wrapper = (Class<? extends ConnectionWrapper>)wrapper.getClass();
        // Only the class of the given wrapper is kept, so the instance is closed right away and
        // any state it held is dropped.
        wrapper.closeOut();
        wrapper.closeIn();
        return this;
    }

    /** Sets the connection wrapper of this connection/server. */
    public GruntBuilder setConnectionWrapper(Class<? extends ConnectionWrapper> wrapper) {
        this.wrapper = wrapper;
        return this;
    }

    /** Same as setConnectTimeout */
    public GruntBuilder setTimeout(int timeout) {
        return setConnectTimeout(timeout);
    }

    /** The timeout used during initial connection to a server */
    public GruntBuilder setConnectTimeout(int timeout) {
        this.connectTimeout = timeout;
        return this;
    }

    /** The timeout used while sending */
    public GruntBuilder setSendTimeout(int sendTimeout) {
        this.sendTimeout = sendTimeout;
        return this;
    }

    public GruntBuilder setTCPKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
        return this;
    }

    /** Builds a new server based on above configuration */
    public GruntServer buildServer() throws GruntException {
        // UDP servers ignore the wrapper, send timeout and keep-alive settings.
        return udp ?
                new GruntUDPServer(port, messageFactory, executor, connectionListener) :
                new GruntTCPServer(port, messageFactory, executor, connectionListener, wrapper,
                        sendTimeout, keepAlive);
    }

    /** Builds a new client connection based on above configuration */
    public GruntConnection buildConnection() throws GruntException {
        // The address is needed only for clients; UDP connections ignore the wrapper, timeouts and
        // keep-alive.
        return udp ?
              new GruntUDPConnection(address, port, messageFactory, executor, connectionListener) :
              new GruntTCPConnection(address, port, messageFactory, executor, connectionListener,
                      connectTimeout, wrapper, sendTimeout, keepAlive);
    }
}
