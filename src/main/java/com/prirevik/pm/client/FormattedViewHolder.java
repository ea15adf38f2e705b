/*
 * Plain holder that pairs an ImageView icon with a FormattedTextView description.
 */
package com.prirevik.pm.client;

import android.widget.ImageView;

import com.prirevik.pm.client.views.FormattedTextView;

class FormattedViewHolder {
    ImageView icon;
    FormattedTextView description;
}
