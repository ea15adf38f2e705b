/*
 * Refreshes the player list view when search results arrive and sets the loading label to the
 * no-results text.
 */
package com.prirevik.pm.client;

import android.widget.BaseAdapter;

class SearchResultsListener implements Refreshable2 {
   final BaseAdapter adapter;
   final PlayerListPage host;

   SearchResultsListener(PlayerListPage host, BaseAdapter adapter) {
      this.host = host;
      this.adapter = adapter;
   }

   @Override
   public void refresh() {
      this.adapter.notifyDataSetChanged();
      this.host.activity.loadingLabel.setText(R.string.no_results);
   }
}
