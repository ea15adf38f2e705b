package com.prirevik.grunt.translate;

/**
 * This is used to get notified when a message comes in.
 */
public interface GruntListener<T extends GruntMessage> {
	/**
	 * Called with the message already cast to the type the listener was set for.
	 */
	void onReceive(GruntConnection connection, T message);
}
