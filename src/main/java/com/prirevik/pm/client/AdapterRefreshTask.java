/*
 * Wraps a BaseAdapter as a RetryCallback, so each retry() tells the adapter its data changed and
 * its attached views redraw from current data.
 */
package com.prirevik.pm.client;

import android.widget.BaseAdapter;

/** notifies an adapter that its data has changed */
class AdapterRefreshTask implements RetryCallback {
    
    final BaseAdapter adapter;
    final MenuScreen owner;
    
    AdapterRefreshTask(MenuScreen owner0, BaseAdapter adapter0) {
        super();
        this.owner = owner0;
        this.adapter = adapter0;
    }
    
    public void retry() {
        adapter.notifyDataSetChanged();
    }


}
