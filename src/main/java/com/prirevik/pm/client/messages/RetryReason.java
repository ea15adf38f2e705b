/*
 * Declares DEFAULT, plain RETRY and eight specific RETRY_ constants.
 */
package com.prirevik.pm.client.messages;

public enum RetryReason {
    DEFAULT,
	RETRY,
	RETRY_PASSWORD,
	RETRY_NAME,
	RETRY_EMAIL,
	RETRY_CARRIER,
	RETRY_PHONE_NUMBER, 
	RETRY_YOU_DONT_EXIST, 
	RETRY_AGE, 
	RETRY_LOCATION;
	

}
