/*
 * Wraps a Runnable so that any Exception it throws is logged under BaseDialogHelper.TAG instead of
 * escaping run().
 */
package com.prirevik.pm.client.ui;

import android.util.Log;

class SafeRunnable implements Runnable {
    
    final DaemonThreadFactory executor;
    final Runnable task;

    SafeRunnable(final DaemonThreadFactory executor, final Runnable task) {
        this.executor = executor;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            this.task.run();
        } catch (Exception e) {
            Log.e(BaseDialogHelper.TAG, "Problem in Executor Thread", e);
        }
    }
}
