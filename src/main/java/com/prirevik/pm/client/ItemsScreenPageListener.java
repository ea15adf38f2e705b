/*
 * Keeps an items list adapter in step with page events. Creating, showing, hiding or resuming a
 * page tells the adapter its data changed, so the list redraws from its current contents.
 */
package com.prirevik.pm.client;

import android.widget.BaseAdapter;

import com.prirevik.pm.client.messages.MapElement;

class ItemsScreenPageListener implements PageListener
{
    final BaseAdapter adapter;
    final ItemsScreen owner;
    
    ItemsScreenPageListener(final ItemsScreen owner, final BaseAdapter adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }
    
    @Override
    public void onPageCreate(final MapElement mapElement) {
        this.adapter.notifyDataSetChanged();
    }
    
    /**
     * Destroying a page triggers no refresh.
     */
    @Override
    public void onPageDestroy(final MapElement mapElement) {
    }
    
    @Override
    public void onPageHide(final MapElement mapElement) {
        this.adapter.notifyDataSetChanged();
    }
    
    @Override
    public void onPageResume(final MapElement mapElement) {
        this.adapter.notifyDataSetChanged();
    }
    
    @Override
    public void onPageShow(final MapElement mapElement) {
        this.adapter.notifyDataSetChanged();
    }
}
