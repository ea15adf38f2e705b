package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntException;
import com.prirevik.grunt.translate.GruntListener;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The message listeners of a connection, kept by message class until they are attached to it.
 * Registering a class again replaces its listener.
 */
class ListenerRegistry {

    private final Map listeners = new LinkedHashMap();

    void register(Class messageClass, GruntListener listener) {
        listeners.put(messageClass, listener);
    }

    /**
     * Sets every registered listener on the connection; fails when it is not connected.
     */
    void attach(ServerConnection connection) throws GruntException {
        for (Object o : listeners.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            connection.setListener((Class) entry.getKey(), (GruntListener) entry.getValue());
        }
    }
}
