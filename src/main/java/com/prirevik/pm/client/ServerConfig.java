package com.prirevik.pm.client;

/**
 * Where the client finds its servers. The values are settings, read once from Java system
 * properties: pm.server for the game server, pm.content for the content (image) server and
 * pm.stats for the statistics server.
 */
public class ServerConfig {

    /**
     * The game server as "host" or "host:port"; ServerConnection.setEndpoint applies the default
     * port 10010 when none is given.
     */
    public static String gameServerAddress = System.getProperty("pm.server", "127.0.0.1");

    /**
     * Base URL of the content server; file names are appended to it, so it ends in "/".
     */
    public static String contentUrl = System.getProperty("pm.content", "http://127.0.0.1:8080/");

    /**
     * The statistics server as "host:port" (UDP); the stats package sends its reports there.
     */
    public static String statsAddress = System.getProperty("pm.stats", "127.0.0.1:10020");
}
