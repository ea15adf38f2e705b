/*
 * Chains two routers: the top one sees each message first, and the bottom one is tried only when
 * the top returns false.
 */
package com.prirevik.grunt.translate;

class StackedMessageRouter implements MessageRouter {

	private final MessageRouter top;
	private final MessageRouter bottom;

	@Override
	public boolean route(GruntConnection connection, GruntMessage message) {
		if (!this.top.route(connection, message))
			return this.bottom.route(connection, message);
		return true;
	}

	public StackedMessageRouter(MessageRouter top, MessageRouter bottom) {
		this.top = top;
		this.bottom = bottom;
	}

}
