/*
 * Bold, centered text view that shows a resource icon above a number. It reads the player's
 * current amount of that resource from the estate store. When capacity is shown, it prints that
 * amount against the given amount and colors the text by whether there is enough.
 */
package com.prirevik.pm.client.views;

import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import com.prirevik.pm.client.PlayerEstateStore;
import com.prirevik.pm.client.R;
import com.prirevik.pm.client.ui.BaseDialogHelper;

/**
 * this view displays a resource quantity for the purpose of showing resource costs
 */
public class ResourceCostView extends TextView {
    private boolean showCapacity;
    
    public ResourceCostView(PlayerEstateStore estate, BaseDialogHelper dh, String resource, int amount, boolean showCap) {
        super(dh.getContext());
        showCapacity = showCap;
        this.setTextSize(12f);
        /* Make everything bold */
        this.setTypeface(Typeface.DEFAULT_BOLD);
        this.setGravity(Gravity.CENTER_HORIZONTAL);

        this.setCompoundDrawables(null, dh.getNamedDrawable(resource), null, null);
        
        int amt = estate.getResourceAmount(resource);
        
        // With amt 40 and amount 50 the text reads 40/50 in the not-enough color, and equal values
        // count as enough. Without capacity, only the current amount is shown, always in the
        // enough color.
        if (showCapacity) {
            this.setText(amt + "/" + amount);
            if (amount > amt) {
                this.setTextColor(dh.getColor(R.color.resource_view_not_enough));
            } else {
                this.setTextColor(dh.getColor(R.color.resource_view_enough));
            }
        } else {
            this.setText("" + amt);
            this.setTextColor(dh.getColor(R.color.resource_view_enough));
        }
    }
    
}
