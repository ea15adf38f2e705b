/*
 * Builds and shows the options dialog for a chat message's sender. The label array always starts
 * with fixed send-message and view-profile entries, followed by one label per action given to
 * setPlayers. The chosen index, player name and channel go to MessageChoiceListener.
 */
package com.prirevik.pm.client;

import com.prirevik.pm.client.messages.ActionMessage;
import com.prirevik.pm.client.messages.ChatMessage;
import com.prirevik.pm.client.ui.DialogHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlayerActionMenu {
   private final DialogHelper context;
   private CharSequence[] labels;
   List players;
   ServerEventListener listener;

   public PlayerActionMenu(DialogHelper context, ServerEventListener listener) {
      this.listener = listener;
      this.context = context;
      // Seeding with an empty list means labels holds the two fixed entries before any actions
      // arrive, so show never sees a null array.
      this.setPlayers(new ArrayList(0));
   }

   public void show(ChatMessage message) {
      this.showMenu(message.channel, message.sender);
   }

   private void showMenu(String channelId, String player) {
      // The title is the actions_on text, a space and the sender's name.
      this.context.showOptionsDialog(this.context.getText(R.string.actions_on) + " " + player, this.labels, true, new MessageChoiceListener(this, player, channelId));
   }

   public void setPlayers(List players) {
      this.players = players;
      int i = 2;
      // The first two entries are fixed; the actions follow
      CharSequence[] labels = new CharSequence[players.size() + i];
      labels[0] = "$b" + this.context.getText(R.string.player_menu_send_message) + "$x";
      labels[1] = "$b" + this.context.getText(R.string.player_menu_view_profile) + "$x";

      ActionMessage chatText;
      // Example: three actions give five labels, with each action's actionData at indexes 2, 3 and
      // 4; every list element must be an ActionMessage or the cast fails.
      for(Iterator iterator = players.iterator(); iterator.hasNext(); labels[i++] = chatText.actionData) {
         chatText = (ActionMessage)iterator.next();
      }

      this.labels = labels;
   }
}
