/*
 * Opens the level screen for a tapped skill row, using the row position as an index into the
 * profile's skillGroups, the same list and order that SkillListAdapter renders.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.widget.AdapterView;

import com.prirevik.pm.client.messages.SkillInfo;

class SkillItemClickListener2 implements android.widget.AdapterView.OnItemClickListener
{
    SkillItemClickListener2( SkillsScreen skillsScreen )
    {
        owner = skillsScreen;
    }

    public void onItemClick( AdapterView adapterview, View view, int i, long id )
    {
        SkillInfo skillinfo = (SkillInfo)owner.activity.playerData.getProfile().skillGroups.get( i );
        owner.activity.pushScreen( new SkillLevelScreen(owner.activity, skillinfo.skillId), true );
    }

    final SkillsScreen owner;
}
