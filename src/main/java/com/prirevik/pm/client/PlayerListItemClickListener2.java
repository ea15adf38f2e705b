package com.prirevik.pm.client;

import android.view.View;
import android.widget.AdapterView;

import com.prirevik.pm.client.messages.PlayerListMessage;

/**
 * Class that contains the reaction when a user clicks a row in the player list.
 */
class PlayerListItemClickListener2 implements AdapterView.OnItemClickListener {

    final PlayerListsPage owner;

    PlayerListItemClickListener2(PlayerListsPage owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The row position indexes straight into the player lists, in the same order the adapter
        // draws them.
        PlayerListMessage playerList = owner.activity.playerListModel.getItems().get(position);
        owner.activity.openPlayerList(playerList.note);
    }
}
