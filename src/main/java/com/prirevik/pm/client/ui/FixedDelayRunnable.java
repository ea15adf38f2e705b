/*
 * Wraps a task so each run reposts itself to the owner's handler, forming a loop once something
 * posts it first.
 */
package com.prirevik.pm.client.ui;

import android.util.Log;

import java.util.concurrent.TimeUnit;

/** Makes a runnable that runs with a fixed delay */
class FixedDelayRunnable implements Runnable {
    final BaseDialogHelper owner;
    
    final Runnable task;
    final TimeUnit unit;
    final int delay;

    FixedDelayRunnable(BaseDialogHelper owner, Runnable task, TimeUnit unit, int delay) {
        this.owner = owner;

        this.task = task;
        this.unit = unit;
        this.delay = delay;
    }

    @Override
    public void run() {
        try {
            task.run();
        } catch (Exception e) {
            Log.w(BaseDialogHelper.TAG, "Problem with runWithFidexDelay on " + task, e);
        } finally { // Make sure runWithFixedDelay keeps on running
            // This is in finally, so the next run is scheduled even if the task throws. For
            // example, delay 5 with TimeUnit.SECONDS reposts after 5000 ms.
            owner.handler.postDelayed(this, unit.toMillis(delay));
        }
    }
}
