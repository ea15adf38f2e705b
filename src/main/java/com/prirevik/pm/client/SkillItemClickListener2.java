package com.prirevik.pm.client;

import android.view.View;
import android.widget.AdapterView;

import com.prirevik.pm.client.messages.SkillInfo;

/**
 * Opens the level screen for the clicked skill.
 */
class SkillItemClickListener2 implements android.widget.AdapterView.OnItemClickListener
{
    SkillItemClickListener2( SkillsScreen skillsScreen )
    {
        owner = skillsScreen;
    }

    public void onItemClick( AdapterView adapterview, View view, int i, long id )
    {
        // The position indexes the same skills list that SkillListAdapter displays, so that list
        // must not change between drawing and clicking.
        SkillInfo skillinfo = (SkillInfo)owner.main.dataCache.getSkillsData().skills.get( i );
        owner.main.pushScreen( new SkillLevelScreen(owner.main, skillinfo.skillId), true );
    }

    final SkillsScreen owner;
}
