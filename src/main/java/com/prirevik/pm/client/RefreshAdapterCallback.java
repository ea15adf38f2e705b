/*
 * On each change, refreshes the adapter's rows and sets the boot error label to the no-results
 * string.
 */
package com.prirevik.pm.client;

import android.widget.BaseAdapter;

class RefreshAdapterCallback implements ChangeListener {
    private final BaseAdapter adapter;
    final TopicsPage page;

    RefreshAdapterCallback(TopicsPage tooe, BaseAdapter aw) {
        page = tooe;
        adapter = aw;
    }

    public void onChanged() {
        adapter.notifyDataSetChanged();
        page.activity.bootErrorLabel.setText(R.string.no_results);
    }
}
