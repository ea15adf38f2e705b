package com.prirevik.pm.client;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevik.pm.client.effect.LayeredDrawable;
import com.prirevik.pm.client.messages.SkillInfo;

/**
 * Backs the skills list directly with the current profile's skillGroups, re-reading the list on
 * every call instead of caching it, so the count and the rows follow whatever profile playerData
 * holds. Each row shows a layered image built from the skill's levels, its name and its
 * description.
 */
class SkillListAdapter extends BaseAdapter
{
    SkillListAdapter( SkillsScreen skillsScreen )
    {
        owner = skillsScreen;
    }

    public int getCount()
    {
        return owner.activity.playerData.getProfile().skillGroups.size();
    }

    public Object getItem( int index )
    {
        return owner.activity.playerData.getProfile().skillGroups.get( index );
    }

    public long getItemId( int index )
    {
        // The id is just the position, so it is stable only while skillGroups keeps its order.
        return index;
    }

    public boolean areAllItemsEnabled()
    {
        return true;
    }

    public View getView( int index, View view, ViewGroup viewgroup )
    {
        SkillInfo skillinfo = (SkillInfo)owner.activity.playerData.getProfile().skillGroups.get( index );
        View rowView = view;
        // Reuses the recycled row when one is given and inflates skill_row only otherwise.
        if( rowView == null )
            rowView = owner.activity.inflater.inflate(R.layout.skill_row, null);
        ImageView imageview = (ImageView)rowView.findViewById(R.id.display_layers);
        // A fresh LayeredDrawable is built on every bind, including for recycled rows.
        LayeredDrawable layeredDrawable = new LayeredDrawable( owner.activity.clientContext, skillinfo.levels );
        imageview.setImageDrawable( layeredDrawable );
        TextView nameView = (TextView)rowView.findViewById(R.id.display_string);
        nameView.setText( skillinfo.skillName );
        TextView descriptionView = (TextView)rowView.findViewById(R.id.sub_display_string);
        descriptionView.setText( skillinfo.description );
        return rowView;
    }

    final SkillsScreen owner;
}
