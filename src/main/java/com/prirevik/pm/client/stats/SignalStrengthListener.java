package com.prirevik.pm.client.stats;

import android.telephony.PhoneStateListener;

/**
 * Is called by the Android system every time a telephone info is updated
 */
class SignalStrengthListener extends PhoneStateListener {
    private int signalDbm = 0;

    public SignalStrengthListener() {
        super();
    }

    @Override
    public void onSignalStrengthChanged(int signalStrength) {
        // Maps the signal unit to dBm: 0 gives -113, 31 gives -51.
        signalDbm = -113 + 2 * signalStrength;
    }

    public int getSignalDbm() {
        return signalDbm;
    }
}
