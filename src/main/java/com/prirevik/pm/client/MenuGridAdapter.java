/*
 * Supplies the main menu grid with one cell per menu entry, taking the count, icon and label from
 * the main activity's menuItems. A cell is inflated from menu_gridbox only when no recycled view
 * is passed in. Every cell is then fully rebound, badge visibility included, so a reused cell
 * never keeps another position's state. Positions 1 and 3 carry a count badge: the forum's unread
 * total and the profile's value1.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prirevik.pm.client.views.FormattedTextView;

/** adapts menu metadata to gridboxes in the main menu */
class MenuGridAdapter extends BaseAdapter {
    
    final MenuScreen owner;

    MenuGridAdapter(MenuScreen owner0) {
        super();
        this.owner = owner0;
    }
    
    @Override
    public int getCount() {
        return owner.main.menuItems.getCount();
    }

    /**
     * Items have no backing object or id here. MenuItemClickListener looks up the action in
     * menuItems by position instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        View gridItem = convertView;
        if (gridItem == null) {
            gridItem = owner.main.inflater.inflate(R.layout.menu_gridbox, null, false);
        }
        
        FormattedTextView button = (FormattedTextView) gridItem.findViewById(R.id.menu_icon);
        FormattedTextView numindicator = (FormattedTextView) gridItem.findViewById(R.id.num_indicator);
        
        button.setCompoundDrawables(null, owner.main.menuItems.getIcon(position), null, null);
        button.setText(owner.main.menuItems.getText(position));
        
        // A badge shows only when its count is above zero, otherwise it is set to GONE so it takes
        // no space. For example, 4 unread shows "4", while 0 hides the badge.
        if (position == 1) {
            int alertCount = owner.main.forum.getTotalUnread();
            if (alertCount > 0) {
                numindicator.setVisibility(View.VISIBLE);
                numindicator.setText("" + alertCount);
            }
            else {
                numindicator.setVisibility(View.GONE);
            }
        }
        else if (position == 3) {
            int taskCount = owner.main.playerData.getProfile().value1;
            if (taskCount > 0) {
                numindicator.setVisibility(View.VISIBLE);
                numindicator.setText("" + taskCount);
            }
            else {
                numindicator.setVisibility(View.GONE);
            }
        }
        else {
            numindicator.setVisibility(View.GONE);
        }
        
        return gridItem;
    }
    
}
