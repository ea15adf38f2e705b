/*
 * Location callback that reports the outcome of a lookup to the activity's state machine as the
 * LOCATE_CREATE step, with SUCCESS or FAILURE; the location passed on success is ignored.
 */
package com.prirevik.pm.client;

import com.prirevik.pm.client.geo.GeoPoint2;

class LocateCreateListener implements LocationCallback {
    final MafiaMain activity;

    LocateCreateListener(MafiaMain activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        this.activity.stateMachine.recordSignal(LoginStep.LOCATE_CREATE, LoginResult.FAILURE);
    }

    @Override
    public void onSuccess(GeoPoint2 location) {
        this.activity.stateMachine.recordSignal(LoginStep.LOCATE_CREATE, LoginResult.SUCCESS);
    }
}
