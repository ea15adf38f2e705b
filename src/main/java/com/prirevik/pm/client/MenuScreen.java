/*
 * Shows the main menu in the side frame and keeps its grid in step with the forum. Each showing
 * asks the server for folder unread counts, hides the HUD, may reveal the market hint and builds a
 * fresh grid adapter. A refresh listener tied to that adapter is registered with the forum and is
 * removed again on hide.
 */
package com.prirevik.pm.client;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.prirevik.grunt.translate.GruntException;
import com.prirevik.pm.client.messages.GetFolderUnreadCounts;
import com.prirevik.pm.client.views.FormattedTextView;

/**
 * The Class MenuScreen.
 * <P>Represents the main menu.  It requests the unread folder counts when shown.</P>
 */
class MenuScreen implements NavigationEntry {
    
    final MafiaMain main;
    RetryCallback pendingListener;
    
    MenuScreen(MafiaMain main) {
        this.main = main;
    }
    
    @Override
    public String getUrl() {
        return "pmclient://menu";
    }
    
    @Override
    public void onRefresh() {
    }
    
    @Override
    public void onShown() {
        main.showSideFrame(R.layout.menu);
        try {
            // A send failure is only logged, and the menu still opens without the counts.
            main.messageClient.sendMessage(new GetFolderUnreadCounts());
        } catch (GruntException e) {
            Log.e(MafiaMain.TAG, "Error sending GetFolderUnreadCounts for Menu");
        }
        // The HUD stays hidden for as long as the menu is shown and comes back in onHidden.
        main.hud.setVisibility(View.GONE);
        // Menu items are drawn faded while the quick bar is in its select mode.
        main.menuItems.setFaded(main.pageStack.isInSelectMode());
        
        // show the market hint once
        if (main.showMarketHint) {
            FormattedTextView marketInfo = (FormattedTextView) main.findViewById(R.id.market_info);
            ImageView marketGlow = (ImageView) main.findViewById(R.id.market_glow);
            Animation animation = AnimationUtils.loadAnimation(main, R.anim.fader);
            marketGlow.startAnimation(animation);
            marketGlow.setVisibility(View.VISIBLE);
            marketInfo.setVisibility(View.VISIBLE);
            // The flag lives on main, so clearing it here stops the hint on every later showing,
            // not only for this screen instance.
            main.showMarketHint = false;
        }
        
        main.findViewById(R.id.settings_button).setOnClickListener(new MainMenuClickListener(this));
        main.findViewById(R.id.market_button).setOnClickListener(new QuickActionClickListener(this));
        
        GridView view = (GridView) main.findViewById(R.id.menu_grid);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (main.showTasks)
            params.gravity = Gravity.TOP;
        view.setLayoutParams(params);
        view.invalidate();
        MenuGridAdapter adapter = new MenuGridAdapter(this);
        view.setAdapter(adapter);
        view.setOnItemClickListener(new MenuItemClickListener(this));
        
        // The listener is kept in a field so that onHidden removes the very instance added here,
        // which holds only while shows and hides alternate.
        pendingListener = new AdapterRefreshTask(this, adapter);
        main.forum.addViewListener(pendingListener);
    }
    
    @Override
    public void onHidden() {
        main.hud.setVisibility(View.VISIBLE);
        main.forum.removeViewListener(pendingListener);
    }
    
    @Override
    public void onSelected(int position) {
    }
}
