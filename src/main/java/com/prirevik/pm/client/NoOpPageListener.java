/*
 * A PageListener whose five lifecycle callbacks ignore their MapElement, for places that need a
 * listener but no reaction to page changes.
 */
package com.prirevik.pm.client;

import com.prirevik.pm.client.messages.MapElement;

/**
 * Implementation of the page listener that does nothing
 */
class NoOpPageListener implements PageListener {

  final MapScreen host;
  
  NoOpPageListener(MapScreen host){
    this.host = host;
  }
  
  @Override
  public void onPageCreate(MapElement element) {}

  @Override
  public void onPageShow(MapElement element) {}

  @Override
  public void onPageHide(MapElement element) {}

  @Override
  public void onPageResume(MapElement element) {}

  @Override
  public void onPageDestroy(MapElement element) {}

}
