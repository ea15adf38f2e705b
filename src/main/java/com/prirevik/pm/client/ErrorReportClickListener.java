/*
 * Click listener that opens the error-report web page through a VIEW intent, passing the stored
 * message URL-encoded as the errorMessage query parameter.
 */
package com.prirevik.pm.client;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.net.URLEncoder;

class ErrorReportClickListener implements View.OnClickListener {
   final MafiaMain activity;
   final CharSequence message;

   ErrorReportClickListener(MafiaMain parent, CharSequence msg) {
      activity = parent;
      message = msg;
   }

   public void onClick(View view) {
      String url = "http://game.example/ClientBootError.aspx?errorMessage=" + URLEncoder.encode(message.toString());
      Intent i = new Intent("android.intent.action.VIEW", Uri.parse(url));
      // Launches the viewer in its own task rather than on top of this activity's task.
      i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      activity.startActivity(i);
   }
}
