/*
 * Timer job that fetches the reporter's resource-usage text on each run and sends its bytes
 * through the same reporter. Any exception is logged and does not reach the Timer thread.
 */
package com.prirevik.pm.client.stats;

import android.util.Log;

import java.util.TimerTask;

class ResourceUsageTask extends TimerTask {
    final StatsReporter reporter;

    ResourceUsageTask(StatsReporter t_reporter) {
        reporter = t_reporter;
    }

    @Override
    public void run() {
        try {
            byte[] info = reporter.getResourceInfo().getBytes();
            reporter.sendStats(info);
        } catch (Exception e) {
            Log.e("ResourceConsumptionStats", "Exception while getting resource info: " + e.getMessage());
        }

    }
}
