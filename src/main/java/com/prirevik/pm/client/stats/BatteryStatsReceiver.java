/*
 * Turns each battery broadcast into a newline-separated text record and passes its bytes to the
 * StatsReporter. A per-receiver sequence counter and the session key are written into every
 * record, so records from one session can be put in order.
 */
package com.prirevik.pm.client.stats;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.util.Log;

/**
 * Is called by the Android system every time a battery info is updated
 */
class BatteryStatsReceiver extends BroadcastReceiver {
    public static final String TAG = "ParseBatteryStats";
    final StatsReporter reporter;
    private String sessionKey;
    private int sequenceNumber;

    public BatteryStatsReceiver(StatsReporter p_reporter, String p_sessionKey) {
        reporter = p_reporter;
        sessionKey = p_sessionKey;
        sequenceNumber = 0;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String batteryInfo = "";
            // A missing integer extra is recorded as -1, so each record still has five numeric
            // lines.
            int ctemp = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            batteryInfo += ctemp + "\n";
            ctemp = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            batteryInfo += ctemp + "\n";
            ctemp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
            batteryInfo += ctemp + "\n";
            ctemp = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
            batteryInfo += ctemp + "\n";
            ctemp = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
            batteryInfo += ctemp + "\n";
            String stemp = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
            batteryInfo += stemp;

            String statStr = "ew9y3g2e3ga\n";
            // Record layout is the fixed first line, then 0, the session key, the sequence number,
            // and the six battery lines.
            statStr += 0 + "\n"
                    + sessionKey + "\n" + sequenceNumber + "\n" + batteryInfo;
            // The counter advances before sending, so a send that throws still uses up its number.
            sequenceNumber++;
            reporter.sendStats(statStr.getBytes());
        } catch (Exception e) {
            Log.e(TAG, "Exception while processing battery information: " + e.getMessage());
        }
    }
}
