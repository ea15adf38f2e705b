package com.prirevik.pm.client;

/**
 * The local player's session as the map overlay sees it: the user id that marks the player's own
 * character.
 */
public interface PlayerSession {
    String getUserId();
}
