package com.prirevik.grunt.translate;

/**
 * {@code ReadAction} indicates how a field being read is handled.
 */
public enum ReadAction {
	/**
	 * Indicates to read in the next field
	 */
	READ,
	/**
	 * Indicates to skip the field being read.
	 */
	SKIP,
	/**
	 * Indicates to return the message.
	 */
	RETURN
}
