/*
 * Posts a new comment from the comment screen's text field under the activity's current comment
 * topic. On success the draft is cleared, a sent notice shown and the screen closed; on failure
 * the error is logged and the user can try again.
 */
package com.prirevik.pm.client;

import android.util.Log;
import android.view.View;

import com.prirevik.grunt.translate.GruntException;
import com.prirevik.pm.client.messages.PostNewCommentMessage;

class SendMessageClickListener implements View.OnClickListener {
   final NewCommentScreen host;

   SendMessageClickListener(NewCommentScreen host) {
      this.host = host;
   }

   @Override
   public void onClick(View v) {
      // The button is disabled before sending so repeated taps cannot post the same comment twice
      // while this runs.
      v.setEnabled(false);
      CharSequence chars = this.host.activity.clientContext.getTextById(R.id.text);
      PostNewCommentMessage message = new PostNewCommentMessage();
      message.commentBody = chars.toString();
      message.commentTitle = this.host.activity.commentsTopicId;

      try {
         this.host.activity.messageClient.sendMessage(message);
      } catch (GruntException e) {
         Log.e(MafiaMain.TAG, "Problem Sending PersonalMessagePost message", e);
         this.host.activity.clientContext.showShortMessage(this.host.activity.getText(R.string.error_problem_sending_to_the_server));
         // Re-enabling only on failure lets the user retry; after success the screen closes
         // instead.
         v.setEnabled(true);
         return;
      }

      // Runs only when sending succeeded, so the draft is cleared and the sent toast shows.
      this.host.draft = "";
      this.host.activity.clientContext.showShortMessage(this.host.activity.getText(R.string.message_sent));
      this.host.activity.popScreen();
   }
}
