/*
 * Loads the stored username and password from the persInfoPreferences shared preferences into the
 * host. It records INIT_LOAD_PREF as SUCCESS only when both values are present.
 */
package com.prirevik.pm.client;

import android.content.SharedPreferences;

class LoadPrefsTask extends ClickAction {
    final MafiaMain host;

    LoadPrefsTask(MafiaMain host) {
        this.host = host;
    }

    @Override
    public void performAction() {
        SharedPreferences settings = host.getSharedPreferences(
                "persInfoPreferences", 0);
        host.username = settings.getString("username", null);
        host.password = settings.getString("password", null);
        // A missing value reads as null, so storing only one of the two still records FAILURE.
        if (host.username != null && host.password != null)
            host.stateMachine.recordSignal(
                    LoginStep.INIT_LOAD_PREF, LoginResult.SUCCESS);
        else
            host.stateMachine.recordSignal(
                    LoginStep.INIT_LOAD_PREF, LoginResult.FAILURE);
    }

}
