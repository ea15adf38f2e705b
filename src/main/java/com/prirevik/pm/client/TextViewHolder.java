/*
 * Holder with a single private FormattedTextView field and no members that read or set it.
 */
package com.prirevik.pm.client;

import com.prirevik.pm.client.views.FormattedTextView;

class TextViewHolder {
    private FormattedTextView textView;
}
