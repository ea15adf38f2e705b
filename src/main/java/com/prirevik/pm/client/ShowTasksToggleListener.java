/*
 * Boolean callback that stores the inverse of its argument as showTasks and saves that value under
 * the showTasks preference key.
 */
package com.prirevik.pm.client;

class ShowTasksToggleListener implements BooleanCallback {
    final MafiaMain activity;

    ShowTasksToggleListener(MafiaMain activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChanged(boolean hideTasks) {
        this.activity.showTasks = !hideTasks;
        this.activity.preferenceStore.setBooleanSetting("showTasks", Boolean.valueOf(this.activity.showTasks));
    }
}
