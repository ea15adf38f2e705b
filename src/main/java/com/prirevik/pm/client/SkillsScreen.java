/*
 * Shows the skill list with a title counting remaining skill points. While the screen is shown, a
 * SkillPointsTitleUpdater holding the adapter is registered as a playerData badge listener.
 * onHidden removes it and saves the first visible row, which the next onShown restores unless
 * onRefresh has reset it to 0 in between.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Navigation entry for the skills list screen.
 */
class SkillsScreen implements NavigationEntry {

    final MafiaMain activity;

    private ListView skillList;
    private BadgeListener skillListener;
    private int savedScrollPosition;

    SkillsScreen( MafiaMain activity ) {
        this.activity = activity;
        this.savedScrollPosition = 0;
    }

    @Override
    public void onSelected( int position ) {}

    public void onShown() {
        activity.showSideFrame(R.layout.skills_list);
        activity.clientContext.setActionsButtonVisibility(View.INVISIBLE);

        TextView titleBar = (TextView) activity.findViewById(R.id.titlebar);
        // The title is the resolved string, then ": ", then the profile's value1, so a value1 of 3
        // ends the title in ": 3".
        titleBar.setText(activity.clientContext.getText(R.string.skill_points_remaining)+": "+activity.playerData.getProfile().value1);

        skillList = (ListView)activity.findViewById(R.id.list);

        BaseAdapter skillListAdapter = new SkillListAdapter(this);
        skillList.setAdapter(skillListAdapter);

        // Kept in the field so onHidden removes this same instance.
        skillListener = new SkillPointsTitleUpdater(this, skillListAdapter);

        activity.playerData.addBadgeListener(skillListener);
        skillListAdapter.notifyDataSetChanged();

        skillList.setOnItemClickListener(new SkillItemClickListener2(this));

        // Restored after the adapter is set, so the saved index refers to its rows.
        skillList.setSelection(savedScrollPosition);
    }

    public void onHidden() {
        savedScrollPosition = skillList.getFirstVisiblePosition();
        activity.playerData.removeBadgeListener(skillListener);
    }

    @Override
    public void onRefresh() {
        savedScrollPosition = 0;
    }

    @Override
    public String getUrl() {
        return "pmclient://skills";
    }



}
