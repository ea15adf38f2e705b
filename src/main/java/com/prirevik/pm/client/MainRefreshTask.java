/*
 * A click action that replays the activity's stored locate result and then its stored boot error
 * message, passing each back to its handler.
 */
package com.prirevik.pm.client;

class MainRefreshTask extends ClickAction {

  final MafiaMain activity;

  MainRefreshTask(MafiaMain activity) {
    this.activity = activity;
  }

  @Override
  public void performAction() {
    this.activity.onLocateResult(activity.locateResult);
    this.activity.showBootError(activity.bootErrorMessage);
  }
}
