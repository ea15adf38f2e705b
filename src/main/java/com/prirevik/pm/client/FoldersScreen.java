/*
 * Shows the forum folder list and keeps it in step with the shared forum store. onShown builds the
 * list, asks the server for per-folder unread counts and registers an AdapterRefreshListener with
 * the store, while onHidden removes that same listener, so each show must be paired with a hide or
 * listeners pile up in the store. refresh reuses the list found in onShown, so it must not run
 * before onShown has set listView.
 */
package com.prirevik.pm.client;

import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prirevik.grunt.translate.GruntException;
import com.prirevik.pm.client.messages.GetFolderUnreadCounts;
import com.prirevik.pm.client.messages.WebViewActionsMessage;

class FoldersScreen implements Refreshable {
   ListView listView;
   /**
    * Set in onShown and removed from the store in onHidden; it holds the one listener registered
    * for the current showing.
    */
   private RetryCallback unreadListener;
   final MafiaMain activity;

   FoldersScreen(MafiaMain mmain) {
      activity = mmain;
   }

   @Override
   public final String getUrl() {
      return "pmclient://folders";
   }

   @Override
   public void onShown() {
      activity.showSideFrame(com.prirevik.pm.client.R.layout.wrapped_listview_top_offset);
      listView = (ListView)activity.findViewById(com.prirevik.pm.client.R.id.list);
      ((TextView)activity.findViewById(com.prirevik.pm.client.R.id.titlebar)).setText(com.prirevik.pm.client.R.string.topicfolder_title);
      WebViewActionsMessage wam = (WebViewActionsMessage)activity.unusedScreenMap.get(getUrl());
      View chatView = activity.findViewById(com.prirevik.pm.client.R.id.actions_button);
      // The actions button is shown only when an actions message is stored for this screen's URL
      // and it lists at least one action.
      if(wam != null && !wam.actions.isEmpty()) {
         activity.clientContext.setActionsButtonVisibility(View.VISIBLE);
      } else {
         activity.clientContext.setActionsButtonVisibility(View.INVISIBLE);
      }

      try {
         activity.messageClient.sendMessage(new GetFolderUnreadCounts());
      } catch (GruntException e) {
         Log.e(MafiaMain.TAG, "Problem Sending GetFolderUnreadCounts message", e);
         activity.clientContext.showShortMessage(activity.getText(com.prirevik.pm.client.R.string.error_problem_sending_to_the_server));
      }

      chatView.setOnClickListener(new ShowActionsLongClickListener(this));
      TopicFolderAdapter is = new TopicFolderAdapter(this);
      listView.setOnItemClickListener(new TopicFolderClickListener(this));
      listView.setOnItemLongClickListener(new TopicFolderLongClickListener(this));
      unreadListener = new AdapterRefreshListener(this, is);
      activity.forum.addViewListener(unreadListener);
      listView.setAdapter(is);
      listView.setSelection(0);
   }

   @Override
   public void refresh() {
      WebViewActionsMessage wam = (WebViewActionsMessage)activity.unusedScreenMap.get(getUrl());
      View chatView = activity.findViewById(com.prirevik.pm.client.R.id.actions_button);
      if(wam != null && !wam.actions.isEmpty()) {
         activity.clientContext.setActionsButtonVisibility(View.VISIBLE);
      } else {
         activity.clientContext.setActionsButtonVisibility(View.GONE);
      }

      chatView.setOnClickListener(new ShowActionsClickListener(this));
      // Forces the list to redraw and re-measure with its current adapter data.
      listView.invalidate();
      listView.requestLayout();
   } 

   @Override
   public void onHidden() {
      activity.forum.removeViewListener(unreadListener);
   }

   @Override
   public void onSelected(int pos) {
      ;
   }

   @Override
   public void onRefresh() {
      ;
   }
}
