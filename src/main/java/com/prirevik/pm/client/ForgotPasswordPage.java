/*
 * Navigation entry whose only real work is in onShown, which swaps in a layout and puts a new
 * JavaScript-enabled WebView with a black background into its frame. getUrl returns a constant
 * string, so every instance reports the same value; the other callbacks do nothing.
 */
package com.prirevik.pm.client;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

class ForgotPasswordPage implements NavigationEntry {
    final OpenClickListener owner;

    ForgotPasswordPage(final OpenClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSelected(final int index) {
    }

    @Override
    public void onHidden() {
    }

    @Override
    public String getUrl() {
        return "pmclient://forgot_password";
    }

    @Override
    public void onShown() {
        this.owner.holder.main.setContentView(R.layout.terms);
        // The frame is looked up after setContentView, so findViewById searches the newly set
        // layout rather than the previous one.
        final FrameLayout viewGroup = (FrameLayout)this.owner.holder.main.findViewById(R.id.web_view);
        // Each call to onShown builds a fresh WebView, using the activity as its context.
        final WebView webView = new WebView(this.owner.holder.main);
        webView.setBackgroundColor(Color.BLACK);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://www.site.example/PasswordReset.aspx");
        viewGroup.addView(webView);
        webView.requestFocus(View.FOCUS_DOWN);
        // The touch listener and the back-button listener both receive this page.
        webView.setOnTouchListener(new FocusOnTouchListener(this));
        ((Button)this.owner.holder.main.findViewById(R.id.back_button)).setOnClickListener(new HomeButtonClickListener(this));
    }

    @Override
    public void onRefresh() {
    }
}
