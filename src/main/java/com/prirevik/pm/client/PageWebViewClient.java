/*
 * Hooks page loading in a WebViewScreen. Links with the game's own scheme go to the activity's
 * link handler, and other links may be reloaded with session parameters. Each page start asks the
 * server for that URL's actions, and each page finish sets the actions button from whatever
 * actions are stored for the URL.
 */
package com.prirevik.pm.client;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prirevik.grunt.translate.GruntException;
import com.prirevik.pm.client.messages.WebViewActionsMessage;
import com.prirevik.pm.client.messages.WebViewActionsRequest;

/**
 * Intercepts pmclient:// links and requests the available actions
 * from the server every time a page starts loading.
 */
class PageWebViewClient extends WebViewClient {
    
    final WebViewScreen owner;
    final MafiaMain activity;
    
    PageWebViewClient(WebViewScreen owner, MafiaMain activity) {
        super();
        this.owner = owner;
        this.activity = activity;
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        
        if (url.startsWith("pmclient://")) {
            // a game link is never loaded as a web address, even one with no handler
            owner.activity.followLink(url);
            return true;
        }
        
        String modifiedUrl = owner.appendSessionParams(url);
        // This is a reference comparison: a reload happens only when appendSessionParams hands
        // back a different String object, and returning true cancels the original load.
        if (modifiedUrl != url) {
            owner.webView.loadUrl(modifiedUrl);
            return true;
        }
        
        return false;
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // With no stored entry for this URL, or one with an empty action list, the button is
        // hidden; the lookup uses the finished URL, so it must match the key the entry was stored
        // under.
        WebViewActionsMessage message = (WebViewActionsMessage) owner.activity.unusedScreenMap.get(url);
        owner.url = url;
        if (message == null || message.actions.isEmpty()) {
            owner.activity.clientContext.setActionsButtonVisibility(View.GONE);
        } else {
            owner.activity.clientContext.setActionsButtonVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        WebViewActionsRequest webMessage = new WebViewActionsRequest();
        webMessage.url = url;
        try {
            owner.activity.messageClient.sendMessage(webMessage);
        } catch (GruntException e) {
            Log.e(MafiaMain.TAG, "Problem Sending WebViewActionsRequest message", e);
            owner.activity.clientContext.showShortMessage(owner.activity.getText(R.string.error_problem_sending_to_the_server));
        }
    }
    
}
