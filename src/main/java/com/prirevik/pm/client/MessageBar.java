package com.prirevik.pm.client;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of a message bar: its container, title, message text and icon; EstateTouchListener
 * clears them when the bar is tapped.
 */
class MessageBar {
    View container;
    TextView titleText;
    TextView messageText;
    ImageView iconView;
}
