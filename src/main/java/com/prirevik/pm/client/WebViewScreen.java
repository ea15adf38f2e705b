/*
 * Wraps one WebView per screen instance. The constructor rewrites the address through
 * appendSessionParams, then creates the WebView and starts loading, so loading begins before the
 * screen is first shown. onShown inserts that WebView into the side frame and publishes it as
 * activity.webView; onHidden detaches it and clears that field. The actions button appears only
 * when the WebViewActionsMessage for this exact address has actions. That message is either found
 * in activity.unusedScreenMap on show or delivered to onPageInfo while this screen is on top of
 * screenStack.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prirevik.pm.client.messages.WebViewActionsMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Navigation entry for pages that open in an embedded WebView.
 */
class WebViewScreen implements NavigationEntry {

    final MafiaMain activity;
    final WebView webView;
    TextView titleLabel;

    @Override
    public String getUrl() {
        return url;
    }

    /**
     * Only a full match of pk3_url_regex or help_url_regex changes the address; any other address
     * comes back unchanged. pk3_url_regex must be present, because Pattern.matches throws
     * NullPointerException on a null pattern, whereas a missing help_url_regex simply counts as no
     * match.
     */
    final String appendSessionParams(String url) {
        boolean isWsUrl = Pattern.matches(activity.clientContext.getStringTable().getString("pk3_url_regex"), url);
        String helpUrlRegex = activity.clientContext.getStringTable().getString("help_url_regex");
        boolean isHelpUrl = helpUrlRegex != null
                && Pattern.matches(helpUrlRegex, url);
        if( isWsUrl || isHelpUrl ) {
            // Splits at the first '?' only and stores the parts on the activity, so each call
            // overwrites them; "h/p?a=1?b=2" gives "h/p" and "a=1?b=2".
            activity.urlParts = url.split("\\?", 2);
            Map<String, String> urlParams;
            if (activity.urlParts.length > 1) {
                urlParams = MafiaMain.parseQueryString(activity.urlParts[1]);
            } else {
                urlParams = new HashMap<String, String>();
            }

            boolean changed = false;

            // Existing viewCharID and sessionID values are kept. A key is added only when it is
            // missing, and only for pk3 matches.
            if (isWsUrl && !urlParams.containsKey("viewCharID")) {
                // Send the game's character ID
                urlParams.put("viewCharID", activity.playerData.getUserId());
                changed = true;
            }

            if (isWsUrl && !urlParams.containsKey("sessionID")) {
                // Append the session ID parameters to the main URL
                urlParams.put("sessionID", activity.sessionId);
                changed = true;
            }

            // Help pages always get hideHeader=1, replacing any earlier value, so changed is
            // always true for them.
            if (isHelpUrl) {
                // Hide the header for help pages
                urlParams.put("hideHeader", "1");
                changed = true;
            }

            if (changed) {
                // Compose the new URL
                StringBuilder newUrl = new StringBuilder(activity.urlParts[0]);
                boolean first = true;
                for (Map.Entry<String, String> param : urlParams.entrySet()) {
                    if (first) {
                        newUrl.append('?'); // Initial URL parameters start with a question mark
                        first = false;
                    } else {
                        newUrl.append('&'); // Subsequent parameters start with ampersands
                    }
                    newUrl.append(param.getKey()).append('=').append(param.getValue());
                }
                url = newUrl.toString();
            }
        }
        return url;
    }

    /**
     * The address after rewriting. getUrl, the unusedScreenMap lookup in onShown and the
     * comparison in onPageInfo all use this form, not the constructor argument.
     */
    String url;

    public WebViewScreen( MafiaMain activity, String url ) {
        // activity must be set before the rewrite, because appendSessionParams reads the string
        // table, player data and session id through it.
        this.activity = activity;
        this.url = appendSessionParams( url );
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new PageWebViewClient(this, activity));
        webView.setWebChromeClient(new PageWebChromeClient(this, activity));
        // Loads the rewritten address, not the constructor argument.
        webView.loadUrl(this.url);
    }

    public void onPageInfo(WebViewActionsMessage message) {
        // Acts only when the message names this screen's rewritten address and this screen is on
        // top of screenStack, so messages for other pages leave the button alone.
        if (message.actionName.equals(url)
                && activity.screenStack.peek() == this) {

            // The button is shown only when the message lists at least one action.
            if (message == null || message.actions.isEmpty()) {
                activity.clientContext.setActionsButtonVisibility(View.GONE);
            } else {
                activity.clientContext.setActionsButtonVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onShown() {
        activity.showSideFrame(R.layout.webview);
        titleLabel = (TextView)activity.findViewById(R.id.titlebar);
        if (titleLabel != null) {
            titleLabel.setText(webView.getTitle());
        }
        FrameLayout webviewFrame = (FrameLayout) activity.findViewById(R.id.web_view);
        // Published on the activity so onHidden can detach the view through the same field.
        activity.webView = this.webView;
        webviewFrame.addView(activity.webView);
        // Looked up by the rewritten address; no stored message, or one with no actions, hides the
        // button.
        WebViewActionsMessage message = activity.unusedScreenMap.get(url);
        if (message == null || message.actions.isEmpty()) {
            activity.clientContext.setActionsButtonVisibility(View.GONE);
        } else {
            activity.clientContext.setActionsButtonVisibility(View.VISIBLE);
        }
        activity.findViewById(R.id.actions_button).setOnClickListener(new ActionsMenuClickListener(this));

        activity.webView.requestFocus();
    }

    @Override
    public void onHidden() {
        if (activity.webView != null) {
            // The view is taken out of its parent so the same WebView can be added to a fresh
            // frame on the next onShown, because Android refuses to add a view that still has a
            // parent.
            if (activity.webView.getParent() != null) {
                ((FrameLayout) activity.webView.getParent()).removeView(activity.webView);
            }
            // Cleared so a second onHidden finds nothing to remove.
            activity.webView = null;
        }
    }

    @Override
    public void onSelected(int position) {
    }

    @Override
    public void onRefresh() {
    }

}
