/*
 * Shows a centred white label over a bold value, either capacity / amount or amount alone,
 * coloured by whether amount exceeds capacity. The dialog constructor fills the fields before
 * building the views, while the other two constructors start with an empty label and zero values
 * until setValues is called.
 */
package com.prirevik.pm.client.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirevik.pm.client.R;
import com.prirevik.pm.client.ui.BaseDialogHelper;

public class CostView extends LinearLayout {

    private TextView valueView;
    private TextView labelView;

    private int capacity = 0;
    private int amount = 0;
    private boolean showCapacity;
    private String label = "";

    public CostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CostView(Context context) {
        super(context);
        initViews();
    }
    
    public CostView(BaseDialogHelper dialog, String label, int capacity, int amount, boolean showCap) {
        super(dialog.getContext());            
        this.capacity = capacity;
        this.amount = amount;
        this.label = label;
        this.showCapacity = showCap;
        // Fields are set first so initViews picks up the label, and update needs the views that
        // initViews creates.
        initViews();
        update();
    }
    
    
    /**
     * value becomes capacity and cost becomes amount; labelView is set directly because initViews
     * has already run.
     */
    public void setValues(String costLabel, int value, int cost, boolean showCap) {
        this.label = costLabel;
        this.capacity = value;
        this.amount = cost;
        this.showCapacity = showCap;
        labelView.setText(costLabel);
        update();
    }

    private void initViews() {

        setOrientation(VERTICAL);
        // One LayoutParams instance is shared by both TextViews.
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        labelView = new TextView(getContext());
        labelView.setTextSize(14);        
        labelView.setGravity(Gravity.CENTER_HORIZONTAL);
        labelView.setTextColor(Color.WHITE);
        labelView.setText(label);
        addView(labelView, params);

        valueView = new TextView(getContext());
        valueView.setTextSize(14);
        valueView.setTypeface(Typeface.DEFAULT_BOLD);
        valueView.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(valueView, params);
    }

    private void update() {
        
        
        // With showCapacity, capacity 50 and amount 80 show as 50 / 80.
        if (showCapacity) {
            valueView.setText(capacity + " / " + amount);
        } else {
            valueView.setText("" + amount);
        }
        
        // Only an amount strictly above capacity uses the not-enough colour; equal values count as
        // enough.
        if (amount > capacity) {
            valueView.setTextColor(getContext().getResources().getColor(R.color.resource_view_not_enough));
        } else {
            valueView.setTextColor(getContext().getResources().getColor(R.color.resource_view_enough));
        }
    }
}
