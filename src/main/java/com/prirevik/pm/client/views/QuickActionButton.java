package com.prirevik.pm.client.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.prirevik.pm.client.QuickBarController;
import com.prirevik.pm.client.R;

/**
 * Button of the quick action bar shown in selection mode.
 * Draws a divider and an icon, and forwards clicks and
 * long clicks to its {@link QuickBarController}.
 */
public class QuickActionButton extends View {
    int index;
    QuickBarController selectionHandler;
    protected Drawable icon, dividerDrawable;

    public QuickActionButton(Context context, AttributeSet attrs, int style)
    {
        super(context, attrs, style);
        // The divider bounds are set once here from its intrinsic size; onDraw only translates the
        // canvas, so it never stretches to the view width.
        dividerDrawable = context.getResources().getDrawable(R.drawable.qs_hr_divider);
        dividerDrawable.setBounds(0,0,dividerDrawable.getIntrinsicWidth(), dividerDrawable.getIntrinsicHeight());
        setBackgroundResource(R.drawable.qs_button_bg);
        // Both listeners read selectionHandler and index at click time, so clicks before
        // setSelectionHandler would fail on a null handler.
        initListeners();
    }

    public QuickActionButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        dividerDrawable = context.getResources().getDrawable(R.drawable.qs_hr_divider);
        dividerDrawable.setBounds(0,0,dividerDrawable.getIntrinsicWidth(), dividerDrawable.getIntrinsicHeight());
        setBackgroundResource(R.drawable.qs_button_bg);
        initListeners();
    }

    // registers the click and long click listeners
    private void initListeners() {
        setOnLongClickListener(new QuickActionLongClickListener(this));
        setOnClickListener(new QuickActionClickListener(this));
    }

    /**
     * sets the icon for the button
     * @param drawable
     */
    public void setIcon(Drawable drawable) {
        icon = drawable;
        // A null drawable fails here; onDraw still checks for null because no icon is set until
        // this is called.
        icon.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        invalidate();
    }

    /**
     * sets the handler for this button.
     * must be set before using the button, as it sets
     * the button index
     */
    public void setSelectionHandler(QuickBarController selectionHandler) {
        // Calling this twice registers the button with the controller again and replaces index
        // with the new return value.
        this.selectionHandler = selectionHandler;
        index = selectionHandler.addButton(this);
    }

    /**
     * styles the button to match light up
     */
    public void setHighlighted(boolean glow) {
        // The glow argument is not read; every call applies the glow background, and only
        // resetBackground restores the normal one.
        setBackgroundResource(R.drawable.item_selection_mode_glow);
    }

    /**
     * resets the button BG
     */
    public void resetBackground() {
        setBackgroundResource(R.drawable.qs_button_bg);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width always comes from the background's intrinsic width, whatever the measure spec
        // allows, so a background without an intrinsic size gives -1.
        int width = getBackground().getIntrinsicWidth();
        setMeasuredDimension(width, getMeasuredHeight());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
            // Bottom-aligns the divider: for a 60px view with a 2px divider it is drawn at y = 58.
            canvas.translate(0, getHeight() - dividerDrawable.getIntrinsicHeight());
            dividerDrawable.draw(canvas);
        canvas.restore();
        if(icon != null) {
            canvas.save();
                // Centres the icon with integer division, so an odd leftover pixel goes to the
                // right and bottom, e.g. (49 - 32) / 2 = 8.
                canvas.translate((getWidth() - icon.getIntrinsicWidth()) / 2, (getHeight() - icon.getIntrinsicHeight()) / 2);
                icon.draw(canvas);
            canvas.restore();
        }
    }
}
