package com.prirevik.pm.client;

import android.view.View;
import android.widget.LinearLayout;

import com.prirevik.pm.client.views.QuickActionButton;
import com.prirevik.pm.client.views.QuickSlotToggle;

/**
 * Navigation entry for the main map screen.
 */
class MapScreen implements NavigationEntry {

    final MafiaMain activity;
    private PageListener marketListener;

    MapScreen( MafiaMain activity ) {
        this.activity = activity;
    }

    public void onSelected( int position ) {
            switch ( position ) {
            default:
                break;
        }
    }

    @Override
    public String getUrl() {
        return "pmclient://map";
    }

    public void onShown() {
        activity.showGameView(activity.mapLayout);

        // The map is inactive while this entry is shown; onHidden reactivates it unless the map is
        // paused.
        if ( activity.mapScreen != null )
            activity.mapScreen.setIgnoreTouch( false );

        View globalMarket = activity.gameView.findViewById(R.id.global_market_notif);
        // The notice is shown only when the flag is set and the layout contains the view.
        if ( activity.showGlobalMarketNotif && globalMarket != null ) {
            globalMarket.setVisibility( View.VISIBLE );
            View closeButton = activity.gameView.findViewById(R.id.global_market_notif_close);
            closeButton.setOnClickListener( new HideOverlayClickListener(this, globalMarket) );
        }

        final QuickSlotToggle qs_toggle = (QuickSlotToggle)activity.gameView.findViewById(R.id.qs_toggle);
        qs_toggle.setVisibility(View.GONE);

        // The quick slot buttons are bound to the page stack only once, the first time it is not
        // yet set up.
        if( !activity.pageStack.hasToggle() ) {
            activity.pageStack.setToggle((QuickSlotToggle) activity.findViewById(R.id.qs_toggle));
            ((QuickActionButton) activity.findViewById(R.id.qs1)).setSelectionHandler(activity.pageStack);
            ((QuickActionButton) activity.findViewById(R.id.qs2)).setSelectionHandler(activity.pageStack);
            ((QuickActionButton) activity.findViewById(R.id.qs3)).setSelectionHandler(activity.pageStack);
            ((QuickActionButton) activity.findViewById(R.id.qs4)).setSelectionHandler(activity.pageStack);
            ((QuickActionButton) activity.findViewById(R.id.qs5)).setSelectionHandler(activity.pageStack);
        }

        qs_toggle.setOnClickListener(new RefreshClickListener(this));

        // The chat bar and the task progress bar are shown in turn, never both; an active task
        // also sets showTasks. A tutorial task is active until TUTORIAL_COMPLETE suppresses the
        // hints (read from the activity, as the map overlay may not be built yet).
        if (activity.suppressHints) {
            activity.chatBar.setVisibility(View.VISIBLE);
            activity.taskProgressBar.setVisibility(View.GONE);
        } else {
            activity.chatBar.setVisibility(View.GONE);
            activity.taskProgressBar.setVisibility(View.VISIBLE);
            activity.showTasks = true;
        }

        // bound while hidden too: TUTORIAL_COMPLETE shows the button without the map showing again
        activity.gameView.findViewById(R.id.mission_button_layout).setOnClickListener(new MissionClickListener(this));
        if (activity.suppressHints) {
            // Show the mission button
            LinearLayout mission = (LinearLayout)activity.gameView.findViewById(R.id.mission_button_layout);
            mission.setVisibility(View.VISIBLE);
        } else {
            LinearLayout mission = (LinearLayout)activity.gameView.findViewById(R.id.mission_button_layout);
            mission.setVisibility(View.INVISIBLE);
        }

        marketListener = new NoOpPageListener(this);

        // Paired with the removal in onHidden.
        activity.playerData.addPlayerListener(marketListener);
    }

    public void onHidden() {
        if ( activity.mapScreen != null )
            activity.mapScreen.setIgnoreTouch( !activity.mapPaused );

        // free up some memory on low memory devices
        if ( Runtime.getRuntime().maxMemory() <= (1024*1024*16) )
            activity.clientContext.refresh();

        activity.playerData.removePlayerListener(marketListener);
    }

    public void onRefresh() {
    }

}
