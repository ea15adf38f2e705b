package com.prirevik.pm.client;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the title of the loaded page in the owner's title label.
 */
class PageWebChromeClient extends WebChromeClient {
    
    final WebViewScreen owner;
    final MafiaMain activity;
    
    PageWebChromeClient(WebViewScreen owner, MafiaMain activity) {
        super();
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // The title is dropped when the owner has no title label.
        if (owner.titleLabel != null)
            owner.titleLabel.setText(title);
    }
   
}
