/*
 * Defines five fixed client platform constants, beginning with DEFAULT.
 */
package com.prirevik.pm.client.messages;

public enum Platform {

	DEFAULT, ANDROID, IPHONE, IPAD, WEB
}
