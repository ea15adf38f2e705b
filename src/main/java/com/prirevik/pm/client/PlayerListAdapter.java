/*
 * Supplies the rows of the player list from the activity's player list model and loads further
 * pages as the user scrolls. Each row shows a layered team picture, a truncated title, platform
 * coloured by level, region and locale. When the last loaded row is drawn, a page request starting
 * just past it goes to the lobby client, built from the active filter or, failing that, the active
 * search name. playerPageOffset, shared with the activity, records the row that last triggered a
 * request.
 */
package com.prirevik.pm.client;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevik.grunt.translate.GruntException;
import com.prirevik.pm.client.effect.LayeredDrawable;
import com.prirevik.pm.client.messages.GetListPage1Message;
import com.prirevik.pm.client.messages.GetSearchListPageMessage;
import com.prirevik.pm.client.messages.PlayerEntryMessage;

class PlayerListAdapter extends BaseAdapter {
   final PlayerListPage host;

   PlayerListAdapter(PlayerListPage host) {
      this.host = host;
   }

   @Override
   public int getCount() {
      return this.host.activity.playerListModel.getList().size();
   }

   @Override
   public Object getItem(int position) {
      return this.host.activity.playerListModel.getList().get(position);
   }

   @Override
   public long getItemId(int position) {
      return (long)position;
   }

   @Override
   public boolean areAllItemsEnabled() {
      return true;
   }

   @Override
   public View getView(int position, View view, ViewGroup parent) {
      PlayerEntryMessage message = (PlayerEntryMessage)this.host.activity.playerListModel.getList().get(position);
      View v;
      if(view == null) {
         // A recycled row is reused; otherwise a new one is inflated.
         v = this.host.activity.inflater.inflate(R.layout.player_list_row, (ViewGroup)null);
      } else {
         v = view;
      }

      ImageView layers = (ImageView)v.findViewById(R.id.display_layers);
      LayeredDrawable layersDrawable = new LayeredDrawable(this.host.activity.clientContext, message.teams);
      layers.setImageDrawable(layersDrawable);
      ((TextView)v.findViewById(R.id.display_string)).setText(this.truncate(message.playerTitle, 12));
      ((TextView)v.findViewById(R.id.ranking)).setText(message.platform);
      ((TextView)v.findViewById(R.id.ranking)).setTextColor(message.level.intValue());
      ((TextView)v.findViewById(R.id.status)).setText(message.region);
      ((TextView)v.findViewById(R.id.extra_info)).setText(message.locale);
      // Reaching the last loaded row requests the next page
      if(position == this.host.activity.playerListModel.getList().size() - 1 && position > this.host.activity.playerPageOffset) {
         // Recording the position first means each last row triggers only once: with 20 rows
         // loaded and offset 0, row 19 sets the offset to 19 and asks for index 20, and later
         // redraws of row 19 send nothing until the list grows and row 39 appears.
         this.host.activity.playerPageOffset = position;
         GetListPage1Message getListPage;
         // A filter takes precedence over a search name; with neither set the offset still moves
         // but no request is sent.
         if(this.host.activity.playerListFilter != null) {
            getListPage = new GetListPage1Message();
            getListPage.listId = this.host.activity.playerData.getUserId();
            // The page size is read from the string table key player_page_size for both kinds of
            // request.
            getListPage.count = this.host.activity.clientContext.getStringTable().getInt("player_page_size");
            getListPage.pageIndex = position + 1;
            getListPage.pageKey = this.host.activity.playerListFilter;

            try {
               // A failed send only logs and shows a notice; the offset stays advanced, so
               // redrawing the same row does not retry.
               this.host.activity.lobbyClient.sendMessage(getListPage);
            } catch (GruntException e) {
               Log.e(MafiaMain.TAG, "Problem Sending GetListPage message", e);
               this.host.activity.clientContext.showShortMessage(this.host.activity.getText(R.string.error_problem_sending_to_pk3_server));
            }
         } else if(this.host.activity.playerSearchName != null) {
            // The search request carries the user id in query and the search name in category.
            GetSearchListPageMessage getSearchListPageMessage = new GetSearchListPageMessage();
            getSearchListPageMessage.query = this.host.activity.playerData.getUserId();
            getSearchListPageMessage.count = this.host.activity.clientContext.getStringTable().getInt("player_page_size");
            getSearchListPageMessage.startIndex = position + 1;
            getSearchListPageMessage.category = this.host.activity.playerSearchName;

            try {
               this.host.activity.lobbyClient.sendMessage(getSearchListPageMessage);
            } catch (GruntException e) {
               Log.e(MafiaMain.TAG, "Problem Sending GetListPage message", e);
               this.host.activity.clientContext.showShortMessage(this.host.activity.getText(R.string.error_problem_sending_to_pk3_server));
            }
         }
      }

      return v;
   }

   private CharSequence truncate(String name, int len) {
      // Names longer than len are cut to len characters and get three dots: a 15-character name
      // with len 12 becomes 12 characters plus "...", 15 in all; shorter names pass unchanged.
      return name.length() > len?name.substring(0, len) + "...":name;
   }
}
