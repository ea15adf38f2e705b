/*
 * List adapter for the player lists page that reads activity.playerListModel on every call instead
 * of keeping a copy. As a result, the count, the items and the row views all follow the model's
 * current list. Each row shows a LayeredDrawable built from the list's players, the list's name
 * and its status.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevik.pm.client.effect.LayeredDrawable;

/**
 * Class that is used in the player lists page. The overall purpose of this class is to display the rows
 * on the player lists page.
 */
class PlayerListAdapter2 extends BaseAdapter {

    final PlayerListsPage owner;

    PlayerListAdapter2(PlayerListsPage owner) {
        this.owner = owner;
    }

    @Override
    public int getCount() {
        // Read afresh on each call; the list view still learns of changes only through the
        // adapter's change notifications.
        return owner.activity.playerListModel.getItems().size();
    }

    @Override
    public Object getItem(int position) {
        return owner.activity.playerListModel.getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an id names a row slot rather than a particular list, and it
        // changes when the model reorders.
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        com.prirevik.pm.client.messages.PlayerListMessage playerList = owner.activity.playerListModel.getItems().get(position);

        View view = convertView;
        // A recycled row is reused as it is. All three views below are rewritten on every call, so
        // no text or image from the row's previous position remains.
        if (view == null) {
            // inflate the layout
            view = owner.activity.inflater.inflate(R.layout.player_lists_row, null);
        }

        // Initialize the view
        ImageView playerImage = (ImageView)view.findViewById(R.id.display_layers);
        // A new drawable is built on every bind, including for recycled rows.
        playerImage.setImageDrawable( new LayeredDrawable(owner.activity.clientContext, playerList.players));
        TextView playerName = (TextView)view.findViewById(R.id.display_string);
        playerName.setText(playerList.name);
        TextView playerStatus = (TextView)view.findViewById(R.id.sub_display_string);
        playerStatus.setText(playerList.status);
        return view;
    }
}
