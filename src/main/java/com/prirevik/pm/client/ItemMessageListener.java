/*
 * Receives an unread-counts message from a GruntConnection and passes its per-folder counts to the
 * activity's forum, which restores them.
 */
package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.FolderUnreadCountsResponse;

class ItemMessageListener implements GruntListener {

  final MafiaMain activity;

  ItemMessageListener(MafiaMain activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(GruntConnection connection, GruntMessage item) {
    // Any message that is not a FolderUnreadCountsResponse throws ClassCastException at this cast.
    handleItem(connection, (FolderUnreadCountsResponse)item);
  }

  public void handleItem(GruntConnection connection, FolderUnreadCountsResponse item) {
    activity.forum.restoreUnread(item.unreadCounts);
  }

}
