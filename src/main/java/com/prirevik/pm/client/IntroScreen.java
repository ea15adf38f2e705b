package com.prirevik.pm.client;

/**
 * Navigation entry for the intro cutscene screen.
 */
class IntroScreen implements NavigationEntry {

    /**
     * Only swaps in the cutscene layout; there are no listeners or saved state to clean up.
     */
    final MafiaMain activity;

    IntroScreen( MafiaMain activity ) {
        this.activity = activity;
    }

    @Override
    public void onSelected( int position ) {}

    public void onShown() {
        activity.showSideFrame(R.layout.intro_cutscene);
    }

    public void onHidden() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public String getUrl() {
        return "pmclient://intro";
    }



}
