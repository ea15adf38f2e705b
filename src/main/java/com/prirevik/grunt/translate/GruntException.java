package com.prirevik.grunt.translate;

/** Represents anything that goes wrong with connection, parsing, and translating */
public class GruntException extends Exception {
	/**
	 * Only needed because Exception is Serializable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Keeps the underlying cause, such as an IOException, attached.
	 */
	public GruntException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public GruntException(final String message) {
		super(message);
	}
}
