package com.prirevik.pm.client.ui;

import java.util.concurrent.ThreadFactory;

/** Creates daemon threads out of whatever is sent to it */
class DaemonThreadFactory implements ThreadFactory {
    final BaseDialogHelper owner;

    DaemonThreadFactory(BaseDialogHelper owner) {
        this.owner = owner;
    }

    /**
     * The task is wrapped in SafeRunnable; daemon threads do not keep the JVM alive after other
     * threads finish.
     */
    @Override
    public Thread newThread(Runnable task) {
        Thread daemon = new Thread(new SafeRunnable(this, task));
        daemon.setDaemon(true);
        return daemon;
    }
}
