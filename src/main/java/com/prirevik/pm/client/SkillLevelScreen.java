/*
 * Navigation screen for one skill's levels, identified by skill id in its URL. When shown, it
 * loads the list layout and puts the remaining skill points in the title bar. It then attaches an
 * adapter and a click listener, and subscribes a points listener to player data. Hiding the screen
 * unsubscribes that listener.
 */
package com.prirevik.pm.client;

import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Screen that lists the levels of one skill.
 */
class SkillLevelScreen implements NavigationEntry {
    final MafiaMain main;
    final CharSequence title;
    final String skillId;
    private BadgeListener skillListener;

    public SkillLevelScreen(MafiaMain mafiaMain, String skillId) {
        this.main = mafiaMain;
        // The title is read once here, so playerData must already hold an item for this skill id
        // when the screen is built.
        this.title = mafiaMain.playerData.getItem(skillId).skillName;
        this.skillId = skillId;
    }

    @Override
    public String getUrl() {
        return "pmclient://skills" + "?" + "skillid=" + this.skillId;
    }

    @Override
    public void onShown() {
        this.main.showSideFrame(R.layout.skills_level_list);
        TextView titleBar = (TextView)this.main.findViewById(R.id.titlebar);
        titleBar.setText(
                this.main.clientContext.getText(R.string.skill_points_remaining)
                + ": " + this.main.playerData.getProfile().value1);
        ListView listView = (ListView)this.main.findViewById(R.id.list);
        BaseAdapter adapter =
            new SkillLevelAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new SkillItemClickListener(this));
        // The listener is kept in a field so onHidden removes the same instance that was added
        // here.
        this.skillListener = new SkillPointsListener(this, adapter);
        this.main.playerData.addBadgeListener(this.skillListener);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onHidden() {
        this.main.playerData.removeBadgeListener(this.skillListener);
    }

    @Override
    public void onSelected(int index) {
        // Don't care
    }

    @Override
    public void onRefresh() {
        // Don't care
    }
}
