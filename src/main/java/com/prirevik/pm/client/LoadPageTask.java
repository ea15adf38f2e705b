/*
 * Reports the web view's current page URL to its host as a status change when run.
 */
package com.prirevik.pm.client;

class LoadPageTask implements Runnable {
    final GameWebView view;
    
    LoadPageTask(GameWebView gameWebView) {
        view = gameWebView;
    }
    
    public void run() {
        view.host.onStatusChanged(view.page.url);
    }

    
}
