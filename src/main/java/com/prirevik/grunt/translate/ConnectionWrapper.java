package com.prirevik.grunt.translate;

import java.io.IOException;

/**
 * An interface to encrypt or decrypt connection data.
 */
public interface ConnectionWrapper {
	/**
	 * Called with an incoming message bundle so it can be decoded
	 * 
	 * @param incoming The incoming message bundle
	 * @return The decrypted message bundle
	 */
	byte[] wrapIn(byte[] incoming) throws IOException;

	/**
	 * Called with an outgoing message bundle so it can be encrypted first
	 * 
	 * @return The encrypted message bundle
	 */
	byte[] wrapOut(byte[] outgoing) throws IOException;

	/**
	 * Releases whatever is used for the outgoing direction
	 */
	void closeOut();

	/**
	 * Releases whatever is used for the incoming direction
	 */
	void closeIn();
}
