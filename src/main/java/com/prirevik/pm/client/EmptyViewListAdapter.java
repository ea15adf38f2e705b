/*
 * While the wrapped adapter has no rows, this adapter reports one disabled row holding the label,
 * with a null item and id -1. Every method checks the wrapped count on each call, so the label and
 * the real rows swap as soon as data changes.
 */
package com.prirevik.pm.client;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Shows the wrapped adapter's rows, or the given label as the only row while it has none.
 */
class EmptyViewListAdapter extends BaseAdapter {
    private final BaseAdapter adapter;
    private final TextView emptyView;

    EmptyViewListAdapter(BaseAdapter adapter, TextView emptyView) {
        this.adapter = adapter;
        this.emptyView = emptyView;
        // Relays the wrapped adapter's changes so the list view asks this adapter again.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    public int getCount() {
        return adapter.getCount() == 0 ? 1 : adapter.getCount();
    }

    public Object getItem(int position) {
        return adapter.getCount() == 0 ? null : adapter.getItem(position);
    }

    public long getItemId(int position) {
        return adapter.getCount() == 0 ? -1 : adapter.getItemId(position);
    }

    @Override
    public boolean isEnabled(int position) {
        return adapter.getCount() != 0 && adapter.isEnabled(position);
    }

    @Override
    public int getViewTypeCount() {
        // One extra view type for the label: with two wrapped types, 0 and 1, the label is type 2,
        // so it is never handed to the wrapped adapter as a convertView.
        return adapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getCount() == 0 ? adapter.getViewTypeCount() : adapter.getItemViewType(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (adapter.getCount() == 0) {
            return emptyView;
        }
        return adapter.getView(position, convertView, parent);
    }
}
