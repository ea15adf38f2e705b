/*
 * Plain stand-in of the Google Analytics v1 SDK's install-referrer receiver, written for this
 * project from the way its own code calls it. It is not Google's code and sends nothing anywhere:
 * it keeps the referrers it is given, for tests to read.
 */
package com.google.android.apps.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Receives the forwarded INSTALL_REFERRER broadcast. */
public class AnalyticsReceiver extends BroadcastReceiver {
    /** The "referrer" extra of every broadcast received, in order. */
    public static final List<String> referrers = new CopyOnWriteArrayList<String>();

    @Override
    public void onReceive(Context context, Intent intent) {
        referrers.add(intent.getStringExtra("referrer"));
    }
}
