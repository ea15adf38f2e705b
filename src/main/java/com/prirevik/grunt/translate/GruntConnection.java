package com.prirevik.grunt.translate;

import java.net.SocketAddress;

/**
 * Build instances through Grunt or GruntBuilder.
 */
public interface GruntConnection {
	/**
	 * Opens this connection.
	 */
	public abstract void open() throws GruntException;

	/**
	 * Closes this connection.
	 */
	public abstract void close();

	/**
	 * Sends a message to the server.
	 * 
	 * @param message A non-null, valid message to be sent to the server
	 */
	public abstract void send(GruntMessage message) throws GruntException;

	/**
	 * Adds a listener for a specific class of message. If a message comes in that cannot be
	 * associated any particular callback, the one passed in as type GruntMessage will be used.
	 */
	public abstract <M extends GruntMessage> void setListener(Class<M> msgClass, GruntListener<M> listener);

	/** Unsets the listener for a given message type */
	public abstract <M extends GruntMessage> void unsetListener(Class<M> msgClass);

	/** Returns the address and port of the server at the end of this connection */
	public abstract SocketAddress getRemoteSocketAddress();
}
