/*
 * Delivers each incoming message to one listener, chosen by the message's exact runtime class, or
 * else to a catch-all listener registered under GruntMessage itself. Registration, removal and
 * lookup all lock the shared map, so routing can run on a different thread from setup.
 */
package com.prirevik.grunt.translate;

import java.util.HashMap;
import java.util.Map;

class BasicMessageRouter implements MessageRouter {
    /**
     * Holds one listener per class: calling setListener again for the same class replaces the
     * earlier listener.
     */
    private final Map<Class<? extends GruntMessage>, GruntListener<? extends GruntMessage>> listeners = new HashMap<Class<? extends GruntMessage>, GruntListener<? extends GruntMessage>>();

    public <M extends GruntMessage> void setListener(Class<M> msgClass, GruntListener<M> listener) {
        synchronized (listeners) {
            listeners.put(msgClass, listener);
        }
    }

    public <M extends GruntMessage> void unsetListener(Class<M> msgClass) {
        synchronized (listeners) {
            listeners.remove(msgClass);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.prirevik.grunt.translate.MessageRouter#route(com.prirevik.grunt.translate.GruntConnection
     * , com.prirevik.grunt.translate.GruntMessage)
     */
    public boolean route(GruntConnection connection, GruntMessage message) {
        boolean result;

        @SuppressWarnings("unchecked")
        GruntListener<GruntMessage> listener;
        synchronized (listeners) {
            // The lookup matches the exact class only, so a subclass of a registered class is not
            // matched here and falls through to the GruntMessage entry below.
            listener = (GruntListener<GruntMessage>) listeners.get(message.getClass());
        }
        if (listener != null) {
            // The listener is called outside the lock, so it may set or unset listeners without
            // deadlocking.
            listener.onReceive(connection, message);
            result = true;
        } else {
            synchronized (listeners) {
                listener = (GruntListener<GruntMessage>) listeners.get(GruntMessage.class);
            }
            if (listener != null) {
                listener.onReceive(connection, message);
                result = true;
            } else {
                // The result is false only when neither the exact class nor GruntMessage.class has
                // a listener.
                result = false;
            }
        }
        return result;
    }
}
