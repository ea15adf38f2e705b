package com.prirevik.grunt.translate;

import com.prirevik.grunt.translate.util.GruntInputStream;

import java.io.IOException;

/**
 * Implementations must read messages in the format written by GruntMessage.writeAll.
 */
public interface GruntMessageFactory {
	/**
	 * Reads the next fully instantiated message from the stream.
	 */
	public abstract GruntMessage readMessage(GruntInputStream inS) throws IOException;
}
