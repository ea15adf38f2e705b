/*
 * Lists the items that can be created for one creation type and sends the create request for a
 * picked item. onShown builds the list, sets the title and empty text from the type's entry in
 * makeTypes, and registers a data refresh listener and a lifecycle listener; onHidden saves the
 * scroll row and removes both listeners, so the two calls must alternate. Picking an item leads to
 * sendAuthChallenge, which either asks a yes/no question first or sends a CreateMessage at once
 * and then triggers a refresh.
 */
package com.prirevik.pm.client;

import android.util.Log;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import com.prirevik.grunt.translate.GruntException;
import com.prirevik.pm.client.messages.CreateMessage;
import com.prirevik.pm.client.messages.CreationTypeMessage;
import com.prirevik.pm.client.messages.MakeTypes1Message;


class CreateListScreen implements NavigationEntry {
   private ReadyCallback dataListener;
   private ListView listView;
   private ReadyCallback2 lifecycle;
   final MafiaMain main;
   private int scrollPosition;
   String type;

   public CreateListScreen(MafiaMain main, String type) {
      this.main = main;
      this.scrollPosition = 0;
      this.type = type;
   }

   @Override
   public String getUrl() {
      // The type is part of the address, so screens for different types get different URLs.
      return "pmclient://create?type=" + this.type;
   }

   @Override
   public void onShown() {
      this.main.showSideFrame(R.layout.listview);
      this.listView = (ListView)this.main.findViewById(R.id.list);
      // The lookup gives null for an unknown type; the title bar then keeps its layout text and
      // the empty view falls back to the default text.
      MakeTypes1Message typeInfo = this.main.makeTypes.get().get(this.type);
      if(typeInfo != null) {
         TextView titleBar = (TextView)this.main.findViewById(R.id.titlebar);
         titleBar.setText(typeInfo.category);
      }

      MakeItemAdapter itemAdapter = new MakeItemAdapter(this);
      TextView emptyView = new TextView(this.main.clientContext.getContext());
      emptyView.setGravity(Gravity.CENTER);
      emptyView.setTextSize(18.0F);
      emptyView.setPadding(10, 5, 10, 5);
      // A missing type falls back to the default empty text.
      // The key is defaultType plus "_empty".
      String emptyText = typeInfo == null ? null : this.main.clientContext.getStringTable().getString(typeInfo.defaultType + "_empty");
      if(emptyText == null) {
         emptyView.setText(R.string.nothing_to_create);
      } else {
         emptyView.setText(emptyText);
      }

      EmptyViewListAdapter listAdapter = new EmptyViewListAdapter(itemAdapter, emptyView);
      this.listView.setAdapter(listAdapter);
      this.dataListener = new AdapterRefreshListener2(this, itemAdapter);
      this.lifecycle = new DataChangeNotifier(this, itemAdapter);
      // Each onShown adds a new pair of listeners, so onHidden has to run before the next show or
      // the earlier pair stays registered.
      this.main.lifecycleListeners.add(this.lifecycle);
      this.main.playerData.addRefreshable(this.dataListener);
      this.listView.setOnItemClickListener(new QuickSlotClickListener(this));
      // Restores the row saved by onHidden, or the top after onRefresh or on the first show.
      this.listView.setSelection(this.scrollPosition);
   }

   final void sendAuthChallenge(String type, int position, CreationTypeMessage typeObj) {
      // A non-empty iconPath makes creation wait for a yes/no dialog that uses that string as its
      // text, with AuthChallengeCallback handling the answer; an empty one sends straight away.
      if(typeObj.iconPath.length() > 0) {
         this.main.clientContext.showYesNoDialog(typeObj.iconPath, false, new AuthChallengeCallback(this, type, position));
      } else {
         CreateMessage message = new CreateMessage();
         message.type = type;
         message.name = this.type;
         message.count = position;

         try {
            this.main.messageClient.sendMessage(message);
         } catch (GruntException e) {
            Log.e(MafiaMain.TAG, "Problem Sending RequestAuthChallenge message", e);
            this.main.clientContext.showShortMessage(this.main.getText(R.string.error_boot_problem_connectiong_to_server).toString());
         }

         // The refresh runs after the send attempt whether it succeeded or threw.
         this.main.refreshAction.performAction();
      }
   }

   @Override
   public void onHidden() {
      // The first visible row is saved before unregistering so the next onShown can return to it.
      this.scrollPosition = this.listView.getFirstVisiblePosition();
      this.main.playerData.removeRefreshable(this.dataListener);
      this.main.lifecycleListeners.remove(this.lifecycle);
   }

   @Override
   public void onSelected(int index) {
   }

   @Override
   public void onRefresh() {
      this.scrollPosition = 0;
   }
}
