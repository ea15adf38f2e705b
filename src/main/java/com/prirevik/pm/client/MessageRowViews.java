package com.prirevik.pm.client;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevik.pm.client.views.FormattedTextView;

/**
 * Class that contains information about all of the elements that each message row needs to have. All of these elements are
 * references to views.
 */
class MessageRowViews {
    private ImageView displayIcon;
    private FormattedTextView titleText;
    private TextView timestampLabel;
    private View newBadge;
    private ImageView rightIcon;
    private ImageView leftIcon;
    private TextView promotedLabel;
    private TextView commentsLabel;
    private ImageView level;
    private View commentsContainer;
    private View levelContainer;
}
