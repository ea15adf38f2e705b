/*
 * Plain stand-in of the Tapjoy SDK's connect object, written for this project with only the members
 * the client calls (U, j and Q, the names its code uses). It is not Tapjoy's code and sends nothing
 * anywhere: it keeps the user ids it is given and counts the offer requests, for tests to read.
 */
package com.tapjoy;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/** The one connect object of the process. */
public class TapjoyConnect {
    private static final TapjoyConnect INSTANCE = new TapjoyConnect();

    /** Every user id passed to {@link #j(String)}. */
    public static final List<String> userIds = new CopyOnWriteArrayList<String>();
    /** How many times {@link #Q()} was called. */
    public static final AtomicInteger offersShown = new AtomicInteger();

    /** The connect object. */
    public static TapjoyConnect U() {
        return INSTANCE;
    }

    /** Takes the player's user id. */
    public void j(String userId) {
        userIds.add(userId);
    }

    /** Asks for the offers to be shown. */
    public void Q() {
        offersShown.incrementAndGet();
    }
}
