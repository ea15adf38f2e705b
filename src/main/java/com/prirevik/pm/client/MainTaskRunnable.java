/*
 * Runnable that asks the activity's task panel controller to refresh its progress display.
 */
package com.prirevik.pm.client;

class MainTaskRunnable implements Runnable {
    final MafiaMain activity;

    MainTaskRunnable(MafiaMain activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.tasksPanelController.updateProgress();
    }
}
