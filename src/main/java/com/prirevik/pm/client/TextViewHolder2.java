/*
 * Plain holder that pairs an ImageView icon with a TextView label.
 */
package com.prirevik.pm.client;

import android.widget.ImageView;
import android.widget.TextView;

class TextViewHolder2 {
    ImageView icon;
    TextView label;
}
