/*
 * Navigation entry for the credits screen: when shown it swaps in its layout, hides the actions
 * button, sets the title and gives the list an adapter and an item click listener, while hiding,
 * selection and refresh do nothing.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

class GetFoodScreen implements NavigationEntry {

   final MafiaMain activity;

   GetFoodScreen(MafiaMain mmain) {
      activity = mmain;
   }

   @Override
   public String getUrl() {
      return "pmclient://getfood";
   }

   @Override
   public void onShown() {
      activity.showSideFrame(com.prirevik.pm.client.R.layout.get_food);
      activity.clientContext.setActionsButtonVisibility(View.INVISIBLE);
      ((TextView)activity.findViewById(com.prirevik.pm.client.R.id.titlebar)).setText(com.prirevik.pm.client.R.string.title_get_credits);
      ListView chatList = (ListView)activity.findViewById(com.prirevik.pm.client.R.id.list);
      chatList.setAdapter(new FoodListAdapter(this));
      chatList.setOnItemClickListener(new FoodOptionClickListener(this));
      // Starts at the first option each time the screen is shown.
      chatList.setSelection(0);
   }

   @Override
   public void onHidden() {
      ;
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
