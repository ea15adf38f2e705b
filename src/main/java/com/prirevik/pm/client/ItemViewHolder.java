/*
 * Plain holder of two image views and two formatted text views, with no behaviour of its own.
 */
package com.prirevik.pm.client;

import android.widget.ImageView;

import com.prirevik.pm.client.views.FormattedTextView;

class ItemViewHolder {
    ImageView leftIcon;
    ImageView rightIcon;
    FormattedTextView titleText;
    FormattedTextView subtitleText;
}
