package com.prirevik.grunt.translate;

/**
 * Both callbacks take the connection, even for servers.
 */
public interface GruntConnectionListener {
	/** Called when a connection/server opens */
	void onOpen(GruntConnection connection);

	/** Called when a connection/server closes */
	void onClose(GruntConnection connection);
}
