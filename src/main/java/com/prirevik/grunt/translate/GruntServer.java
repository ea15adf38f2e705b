package com.prirevik.grunt.translate;

/**
 * A server to accept connections and talk with clients from.
 */
public interface GruntServer {

	/**
	 * Tell the listener to receive all messages of type {@code messageClass} sent from the client.
	 *
	 * @param messageClass Which type of message to listen for.
	 * @param listener     What receives the message once it's received.
	 */
	<M extends GruntMessage> void setListener(Class<M> messageClass, GruntListener<M> listener);

	/**
	 * Stop listening
	 *
	 * @throws GruntException if there was an error closing the port
	 */
	void stop() throws GruntException;

	/**
	 * Start listening
	 *
	 * @throws GruntException if there was an error opening the port
	 */
	void start() throws GruntException;
}
