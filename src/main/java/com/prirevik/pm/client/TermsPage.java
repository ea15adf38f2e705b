/*
 * Shows the terms of service in a WebView with a back button. When the page is hidden during
 * signup, a TermsClosedTask is posted to the client handler.
 */
package com.prirevik.pm.client;

import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

class TermsPage implements NavigationEntry
{

    TermsPage(MafiaMain mafiaMain)
    {
        main = mafiaMain;
    }

    public void onSelected(int i)
    {
    }

    public void onHidden()
    {
        // Posting runs the task after onHidden returns instead of inside the navigation change.
        if(main.signupInProgress)
            main.clientContext.getHandler().post(new TermsClosedTask(this));
    }

    public String getUrl()
    {
        return "pmclient://aboutyou/terms";
    }

    public void onShown()
    {
        main.setContentView(R.layout.terms);
        FrameLayout framelayout = (FrameLayout)main.findViewById(R.id.web_view);
        // A new WebView is created on every showing and placed inside the freshly set layout's
        // web_view frame.
        WebView webview = new WebView(main);
        webview.setBackgroundColor(0xff000000);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl("https://game.example/Terms.aspx");
        framelayout.addView(webview);
        ((Button)main.findViewById(R.id.back_button)).setOnClickListener(new TermsBackListener(this));
    }

    public void onRefresh()
    {
    }

    final MafiaMain main;
}
