/*
 * On retry, tells the adapter its data changed so the list redraws, then sets the activity's boot
 * error label to the no-results text, but only when that label exists.
 */
package com.prirevik.pm.client;

import android.widget.BaseAdapter;

class AdapterRefreshListener implements RetryCallback {
    final FoldersScreen owner;
    final BaseAdapter adapter;

    AdapterRefreshListener(final FoldersScreen owner, final BaseAdapter adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    @Override
    public void retry() {
        this.adapter.notifyDataSetChanged();
        if (this.owner.activity.bootErrorLabel != null) {
            this.owner.activity.bootErrorLabel.setText(R.string.no_results);
        }
    }
}
