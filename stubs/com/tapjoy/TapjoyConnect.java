/*
 * Plain stand-in of the Tapjoy SDK's connect object, written for this project with only the members
 * the client calls (U, j and Q, the names its code uses). It is not Tapjoy's code and sends nothing
 * anywhere: it keeps the user ids it is given, for tests to read.
 */
package com.tapjoy;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The one connect object of the process. */
public class TapjoyConnect {
    private static final TapjoyConnect INSTANCE = new TapjoyConnect();

    /** Every user id passed to {@link #j(String)}. */
    public static final List<String> userIds = new CopyOnWriteArrayList<String>();

    /** The connect object. */
    public static TapjoyConnect U() {
        return INSTANCE;
    }

    /** Takes the player's user id. */
    public void j(String userId) {
        userIds.add(userId);
    }

    /** Asks for the offers to be shown; the stand-in has none to show. */
    public void Q() {
    }
}
