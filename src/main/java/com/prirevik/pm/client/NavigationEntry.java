/*
 * Contract for screen-stack entries: a URL plus visibility, refresh and selection callbacks.
 */
package com.prirevik.pm.client;

public interface NavigationEntry {
   String getUrl();

   void onHidden();

   void onRefresh();

   void onSelected(int index);

   void onShown();
}
