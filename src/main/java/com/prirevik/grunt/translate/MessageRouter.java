package com.prirevik.grunt.translate;

interface MessageRouter {
	/**
	 * Route a connection and message to the appropriate listeners
	 * @param connection the connection that the message was recieved from
	 * @param message the message to be routed
	 * @return true if there was a listener routed to, false if there were no listeners
	 */
	public boolean route(final GruntConnection connection, final GruntMessage message);
}
