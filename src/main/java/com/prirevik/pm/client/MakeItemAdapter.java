/*
 * Feeds a list view with the makeable items of the owner's current type, read from the activity's
 * makeTypes on every call. Each row shows the item name with its layered icon, a quick-action
 * icon, an optional help text and a table of nonzero resource costs. The table is rebuilt on every
 * bind.
 */
package com.prirevik.pm.client;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.prirevik.pm.client.effect.LayeredDrawable;
import com.prirevik.pm.client.messages.CreationTypeMessage;
import com.prirevik.pm.client.messages.MakeTypes1Message;
import com.prirevik.pm.client.messages.ResourceCost;
import com.prirevik.pm.client.views.ResourceCostView;

class MakeItemAdapter extends BaseAdapter {

    final CreateListScreen owner;

    MakeItemAdapter(CreateListScreen creates) {
        owner = creates;
    }

    @Override
    public int getCount() {
        // The row count is the size of the summaries list for the owner's current type; a missing
        // type has no rows.
        MakeTypes1Message typeInfo = owner.main.makeTypes.get().get(owner.type);
        return typeInfo == null ? 0 : typeInfo.summaries.size();
    }

    @Override
    public Object getItem(int position) {
        return owner.main.makeTypes.get().get(owner.type).summaries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CreationTypeMessage ctm = owner.main.makeTypes.get().get(owner.type).summaries.get(position);
        View row = convertView != null ? convertView : owner.main.inflater.inflate(R.layout.make_row, null);

        TextView itemName = (TextView) row.findViewById(R.id.display_string);
        itemName.setText(ctm.typeName);
        LayeredDrawable drawable = new LayeredDrawable(owner.main.clientContext, ctm.infos);
        // setCompoundDrawables uses the bounds the drawable already has, not its intrinsic size.
        itemName.setCompoundDrawables(drawable, null, null, null);

        ImageView quickAction = (ImageView) row.findViewById(R.id.quick_action);
        // The quick-action icon shows only when the page stack is in select mode and the item is
        // enabled.
        if (!owner.main.pageStack.isInSelectMode() || !ctm.enabled) {
            quickAction.setVisibility(View.GONE);
        } else {
            quickAction.setVisibility(View.VISIBLE);
        }

        TextView help = (TextView) row.findViewById(R.id.help);
        // The description is a key into the string table; an empty one hides the help line.
        if (ctm.description.length() > 0) {
            help.setText(owner.main.clientContext.getStringTable().getString(ctm.description));
            help.setVisibility(View.VISIBLE);
        } else {
            help.setVisibility(View.GONE);
        }

        TableLayout options = (TableLayout) row.findViewById(R.id.cost);
        // Clears cost views left over from a recycled row before adding this item's costs.
        options.removeAllViews();
        int count = 0;
        TableRow optionRow = null;
        for (ResourceCost r : ctm.options) {
            // Zero costs are skipped and not counted, so costs 5, 0, 3, 7 put 5 and 3 on the first
            // row and 7 on a second.
            if (r.cost.intValue() == 0) {
                continue;
            }
            // two cost entries per table row
            if (count % 2 == 0) {
                optionRow = new TableRow(options.getContext());
                optionRow.setGravity(Gravity.RIGHT);
                options.addView(optionRow);
            }
            count++;
            ResourceCostView costView = new ResourceCostView(owner.main.playerData, owner.main.clientContext, r.resourceName, r.cost, true);
            optionRow.addView(costView);
            // setPadding takes pixels, giving a 3-pixel gap to the left of each cost.
            costView.setPadding(3, 0, 0, 0);
        }
        // The children changed after the row may have been measured, so both the table and the row
        // are redrawn and laid out again.
        options.invalidate();
        options.requestLayout();
        row.invalidate();
        row.requestLayout();
        return row;
    }

}
