/*
 * Refreshes one buy list when a catalog update arrives. Only an id equal to the owner's catalogId
 * redraws the adapter and sets the empty view's text to empty_list, and other ids are ignored.
 */
package com.prirevik.pm.client;

import android.widget.BaseAdapter;
import android.widget.TextView;

class ListRefreshListener implements StringReceiver {
    
    final BuyItemsScreen2 owner;
    final BaseAdapter adapter;
    final TextView emptyView;
    
    ListRefreshListener(BuyItemsScreen2 owner, BaseAdapter adapter, TextView emptyView) {
        this.owner = owner;
        this.adapter = adapter;
        this.emptyView = emptyView;
    }

    @Override
    public void receive(String updateCatalogId) {
        if (owner.catalogId.equals(updateCatalogId)) {
            adapter.notifyDataSetChanged();
            emptyView.setText(R.string.empty_list);
        }
    }
    
}
