package com.prirevik.pm.client.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.prirevik.pm.client.R;

/**
 * button triggers quick slot selection mode.
 */
public class QuickSlotToggle extends Button
{
    /**
     * The initial background matches setIdleBackground, so a new toggle starts in the idle look.
     */
    public QuickSlotToggle(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setBackgroundResource(R.drawable.qs_icon_idle);
    }

    /**
     * styles button for if it is the selection mode
     * toggle
     */
    public void setSelectionModeBackground()
    {
        setBackgroundResource(R.drawable.qs_icon_selection_mode);
    }
    
    /**
     * styles the button for if it is currently
     * showing an action button
     */
    public void setActionBackground()
    {
        setBackgroundResource(R.drawable.qs_icon_action);
    }
    
    /**
     * styles the button for the default idle
     * state.
     */
    public void setIdleBackground()
    {
        setBackgroundResource(R.drawable.qs_icon_idle);
    }
}
