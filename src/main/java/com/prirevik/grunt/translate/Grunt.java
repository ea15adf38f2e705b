/*
 * Static factories that build UDP or TCP clients and servers with default settings: a no-op
 * connection listener, the pass-through DummyConnectionWrapper, and callbacks run through a
 * HandlerWraper around a new Android Handler. The no-argument Handler binds to the calling
 * thread's Looper, so these methods must be called on a thread that has one. GruntBuilder covers
 * the same constructors with configurable values.
 */
package com.prirevik.grunt.translate;

import android.os.Handler;

/** The point of access to create servers and connections */
public abstract class Grunt {
    /** Builds a new UDP connection */
    public static GruntConnection createUDPConnection(String address, int port,
            GruntMessageFactory messageFactory) throws GruntException {
        // The UDP connection takes no wrapper, timeouts or keep-alive flag.
        final GruntConnection conn = new GruntUDPConnection(address, port, messageFactory,
                new HandlerWraper(new Handler()), DummyGruntConnectionListener.getInstance());
        return conn;
    }

    /** Builds a new TCP connection */
    public static GruntConnection createTCPConnection(String address, int port,
            GruntMessageFactory messageFactory) throws GruntException {
        // Following GruntBuilder.buildConnection's order, the trailing arguments are connect
        // timeout 0, the wrapper class, send timeout 0 and keep-alive off.
        final GruntConnection conn = new GruntTCPConnection(address, port, messageFactory,
                new HandlerWraper(new Handler()), DummyGruntConnectionListener.getInstance(), 0,
                DummyConnectionWrapper.class, 0, false);
        return conn;
    }

    /** Builds a new UDP server */
    public static GruntServer createUDPServer(int port, GruntMessageFactory messageFactory)
            throws GruntException {
        final GruntServer s = new GruntUDPServer(port, messageFactory,
                new HandlerWraper(new Handler()), DummyGruntConnectionListener.getInstance());
        return s;
    }

    /** Builds a new TCP server */
    public static GruntServer createTCPServer(int port, GruntMessageFactory messageFactory)
            throws GruntException {
        // Following GruntBuilder.buildServer's order, the trailing arguments are the wrapper
        // class, send timeout 0 and keep-alive off.
        final GruntServer s = new GruntTCPServer(port, messageFactory,
                new HandlerWraper(new Handler()), DummyGruntConnectionListener.getInstance(),
                DummyConnectionWrapper.class, 0, false);
        return s;
    }
}
