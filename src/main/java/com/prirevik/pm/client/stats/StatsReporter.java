package com.prirevik.pm.client.stats;

/**
 * Where the battery receiver and the resource task hand their reports.
 */
interface StatsReporter {

    /** Sends one report to the statistics server. */
    void sendStats(byte[] data) throws Exception;

    /** The current resource usage as a report. */
    String getResourceInfo();
}
