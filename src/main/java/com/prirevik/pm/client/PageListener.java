package com.prirevik.pm.client;

import com.prirevik.pm.client.messages.MapElement;

/**
 * The Interface PageListener.
 * Receives lifecycle events for a server page.
 */
public interface PageListener {
    
    /**
     * Each callback gets the same server page element whose lifecycle state changed.
     */
    public void onPageCreate(MapElement serverPage);
    
    public void onPageShow(MapElement serverPage);
    
    public void onPageHide(MapElement serverPage);
    
    public void onPageResume(MapElement serverPage);
    
    public void onPageDestroy(MapElement serverPage);
}
