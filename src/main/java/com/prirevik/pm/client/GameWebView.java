package com.prirevik.pm.client;

/**
 * A game web page and the activity that shows it; LoadPageTask shows the page's address again.
 */
class GameWebView {
    final MafiaMain host;
    final WebViewScreen page;

    GameWebView(MafiaMain host, WebViewScreen page) {
        this.host = host;
        this.page = page;
    }
}
