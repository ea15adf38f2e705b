/*
 * Feeds a list view with the purchase items of one catalog. Every method fetches the list again
 * from the activity's buyScreens by the owner's catalogId, so the rows follow whatever that list
 * holds when the view asks. An item's id is simply its position.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevik.pm.client.effect.LayeredDrawable;
import com.prirevik.pm.client.messages.BuyScreenItemMessage;

class BuyItemsAdapter extends BaseAdapter {

    final BuyItemsScreen2 owner;

    BuyItemsAdapter(BuyItemsScreen2 page) {
        owner = page;
    }

    @Override
    public int getCount() {
        return owner.activity.buyScreens.getList(owner.catalogId).size();
    }

    @Override
    public Object getItem(int position) {
        return owner.activity.buyScreens.getList(owner.catalogId).get(position);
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
        BuyScreenItemMessage item = owner.activity.buyScreens.getList(owner.catalogId).get(position);
        // A recycled row is reused as is, since each of its views is overwritten below and no old
        // content survives.
        View row = convertView != null ? convertView : owner.activity.inflater.inflate(R.layout.buy_items_list_row, null);

        ImageView longImage = (ImageView) row.findViewById(R.id.display_layers);
        longImage.setImageDrawable(new LayeredDrawable(owner.activity.clientContext, item.items));
        String name = item.description;
        TextView description = (TextView) row.findViewById(R.id.display_string);
        description.setText(name);
        TextView costDisplay = (TextView) row.findViewById(R.id.cost_display);
        // Enabled items show slotCount in the credit colour with the credit_unit text, and others
        // in the cash colour with the cash_unit text; slotCount 5 gives "5 " followed by that unit
        // string.
        if (item.enabled) {
            costDisplay.setTextColor(owner.activity.clientContext.getColor(R.color.credit_color));
            costDisplay.setText(item.slotCount + " " + owner.activity.clientContext.getText(R.string.credit_unit));
        } else {
            costDisplay.setTextColor(owner.activity.clientContext.getColor(R.color.cash_color));
            costDisplay.setText(item.slotCount + " " + owner.activity.clientContext.getText(R.string.cash_unit));

        }

        return row;
    }

}
