/*
 * Callback that, once signalled ready, tells the held adapter its data changed so any attached
 * list view redraws its rows.
 */
package com.prirevik.pm.client;

import android.widget.BaseAdapter;

class DataChangeNotifier implements ReadyCallback2 {
    final CreateListScreen owner;
    final BaseAdapter adapter;

    DataChangeNotifier(CreateListScreen owner, BaseAdapter adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    @Override
    public void onReady() {
        adapter.notifyDataSetChanged();
    }

}
