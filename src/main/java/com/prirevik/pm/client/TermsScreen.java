/*
 * Terms-of-use entry. When shown, it replaces the whole content view of owner.parent.main with the
 * terms layout, adds a new JavaScript-enabled WebView on a black background to the web_view frame,
 * and binds the back button to a ScreenClickListener.
 */
package com.prirevik.pm.client;

import android.graphics.Color;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * Navigation entry for the Terms of Use screen.
 */
class TermsScreen implements NavigationEntry {

    final GoButtonClickListener owner;

    TermsScreen(GoButtonClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSelected(int position) { }

    @Override
    public void onHidden() { }

    @Override
    public String getUrl() {
        return "pmclient://aboutyou/terms";
    }

    @Override
    public void onShown() {
        // Replaces the entire content view rather than a side frame, so every lookup after this
        // searches only the terms layout.
        owner.parent.main.setContentView( R.layout.terms );

        FrameLayout webViewFrame = (FrameLayout) owner.parent.main.findViewById(R.id.web_view);
        WebView webView = new WebView(owner.parent.main);
        webView.setBackgroundColor(Color.BLACK);
        webView.getSettings().setJavaScriptEnabled(true);
        // The address is loaded as it stands, without the parameters that WebViewScreen appends.
        webView.loadUrl("https://legal.example/Terms.aspx");
        webViewFrame.addView(webView);

        ((Button) owner.parent.main.findViewById(R.id.back_button)).setOnClickListener(new ScreenClickListener(this));
    }

    @Override
    public void onRefresh() {

    }

}
