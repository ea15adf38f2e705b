/*
 * Receives a topics response and appends its topics, together with the total topic count, to the
 * activity's forum.
 */
package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.GetTopicsResponse;

class TransferMessageListener implements GruntListener {

  final MafiaMain activity;

  TransferMessageListener(MafiaMain activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(GruntConnection connection, GruntMessage item) {
    // Any message that is not a GetTopicsResponse throws ClassCastException at this cast.
    handleTransfer(connection, (GetTopicsResponse)item);
  }

  public void handleTransfer(GruntConnection connection, GetTopicsResponse item) {
    activity.forum.appendTopics(item.topics, item.totalCount);
  }

}
