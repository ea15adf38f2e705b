/*
 * Appends the comments of an incoming GetCommentsResponse to main's forum, together with the total
 * count the response reports.
 */
package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.GetCommentsResponse;

class StatusUpdateListener implements GruntListener {
   final MafiaMain main;

   StatusUpdateListener(MafiaMain main) {
      this.main = main;
   }

   public void onReceive(GruntConnection conn, GruntMessage msg) {
      // The cast assumes only GetCommentsResponse messages reach this listener, and main.forum
      // must already exist when one arrives.
      this.handleStatusUpdate(conn, (GetCommentsResponse)msg);
   }

   public void handleStatusUpdate(GruntConnection conn, GetCommentsResponse msg) {
      this.main.forum.appendPosts(msg.comments, msg.totalCount);
   }
}
